/*
 * Generic over T, so one class wraps any payload type in data, next to result and msg.
 */
package com.elnoren.library.data;

/**
 * The envelope of the app's server answers: result 1 means success, msg says why not.
 */
public class DataModel<T> {

    public int result;
    public String msg;
    public T data;

    public int getResult() {
        return result;
    }

    public T getData() {
        return data;
    }
}
