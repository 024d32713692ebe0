/*
 * TaskExecutor is a lazily made singleton. Task.execute hands the BackgroundTask to a cached
 * thread pool. The return value or thrown error is then posted through mainHandler to whatever
 * TaskCallback the Task holds when the post runs. A Task can be built with submit and started
 * later, or started at once with execute.
 */
package app.core.toolkit.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs BackgroundTasks on a thread pool and posts their outcome to the main thread, so a callback
 * set right after execute still receives it.
 */
public class TaskExecutor {

    /**
     * Volatile so the double-checked locking in getInstance never exposes a half-built instance to
     * another thread.
     */
    public static volatile TaskExecutor instance;

    /**
     * A cached pool starts new threads as tasks arrive and reuses idle ones, so tasks never wait
     * in a queue.
     */
    public final ExecutorService executor = Executors.newCachedThreadPool();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static TaskExecutor getInstance() {
        if (instance == null) {
            synchronized (TaskExecutor.class) {
                if (instance == null) {
                    instance = new TaskExecutor();
                }
            }
        }
        return instance;
    }

    /**
     * Starts the task at once.
     */
    public <T> Task<T> execute(BackgroundTask<T> task) {
        return submit(task).execute();
    }

    /**
     * Wraps the task; it starts when execute is called on the result.
     */
    public <T> Task<T> submit(BackgroundTask<T> task) {
        return new Task<>(task);
    }

    public class Task<T> {

        public final BackgroundTask<T> task;
        /**
         * Volatile because it is written by the caller and read inside the posted main-thread
         * runnable.
         */
        public volatile TaskCallback<T> callback;

        Task(BackgroundTask<T> task) {
            this.task = task;
        }

        public Task<T> setCallback(TaskCallback<T> callback) {
            this.callback = callback;
            return this;
        }

        /**
         * Each call submits the task again, so calling execute twice runs doInBackground twice.
         */
        public Task<T> execute() {
            executor.execute(() -> {
                try {
                    T result = task.doInBackground();
                    mainHandler.post(() -> {
                        // Checked when the post runs, not when the task finishes. If no callback
                        // is set by then, the result is dropped.
                        if (callback != null) {
                            callback.onComplete(result);
                        }
                    });
                } catch (Throwable e) {
                    mainHandler.post(() -> {
                        if (callback != null) {
                            callback.onError(e);
                        }
                    });
                }
            });
            return this;
        }
    }
}
