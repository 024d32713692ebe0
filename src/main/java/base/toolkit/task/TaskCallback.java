/*
 * Implementers receive onPreExecute, then any number of onUpdateProgress calls, then
 * onPostExecute.
 */
package base.toolkit.task;

/**
 * Follows a task that reports progress: before it starts, as it goes, and its result on the main
 * thread (null when it failed).
 */
public interface TaskCallback {

    void onPreExecute();

    void onUpdateProgress(Object progress);

    void onPostExecute(Object result);
}
