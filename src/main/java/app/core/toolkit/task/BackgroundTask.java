/*
 * Declares the single unit of work whose return value TaskExecutor hands to a TaskCallback.
 */
package app.core.toolkit.task;

/**
 * Work that TaskExecutor runs off the main thread.
 */
public interface BackgroundTask<T> {

    T doInBackground();
}
