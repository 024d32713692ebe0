/*
 * Has one method with no result and no error, so the implementer learns only that the work ended.
 */
package support.app.contacts.callback;

/**
 * Told when an operation ended, whatever its outcome.
 */
public interface CompletionCallback {
    void onComplete();
}
