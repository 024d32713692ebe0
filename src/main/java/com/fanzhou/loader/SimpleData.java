/*
 * A read-only envelope holding a result code and both message fields. The getters return the raw
 * fields, so the caller picks the message by result.
 */
package com.fanzhou.loader;

/**
 * A server answer with no payload: result 1 with msg, or another result with errorMsg.
 */
public class SimpleData {

    private int result;
    private String msg;
    private String errorMsg;

    public int getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
