package com.fanzhou.loader;

/**
 * The outcome of a load: status 1 with its data, or another status with a message.
 */
public class Result {

    public int status;
    public Object data;
    public String message;

    public Result(int status, Object data, String message) {
        this.status = status;
        this.data = data;
        this.message = message;
    }

    public int getStatus() {
        return status;
    }

    public Object getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }
}
