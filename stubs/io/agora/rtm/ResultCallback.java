/*
 * Stand-in for the Agora RTM SDK 1.x (Agora's messaging cloud, which can't be had):
 * the result of a call, given on the main looper.
 */
package io.agora.rtm;

public interface ResultCallback<T> {

    void onSuccess(T result);

    void onFailure(ErrorInfo errorInfo);
}
