/*
 * A plain envelope whose generic payload, typed by T, sits in msg.
 */
package com.fanzhou.to;

/**
 * A server answer whose payload is under "msg": result 1 means success.
 */
public class TMsg<T> {

    public int result;
    public T msg;

    public int getResult() {
        return result;
    }

    public T getMsg() {
        return msg;
    }
}
