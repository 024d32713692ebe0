/*
 * Declares the two outcomes of a task; each execute delivers at most one of them.
 */
package app.core.toolkit.task;

/**
 * Receives a BackgroundTask's outcome on the main thread.
 */
public interface TaskCallback<T> {

    void onComplete(T result);

    void onError(Throwable e);
}
