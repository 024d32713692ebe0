/*
 * A mutable outcome shared between loader and parser. DataLoader sets status and rawData;
 * DataParser then overwrites status and message and fills data from rawData.
 */
package com.fanzhou.loader;

/**
 * The outcome of a load: status 1 with its data, or another status with a message. A loader also
 * keeps the server's raw answer for its parser.
 */
public class Result<T> {

    public int status;
    public T data;
    public String message;
    /**
     * Set only by a direct field write, since there is no setter; the parsing reads it through
     * getRawData.
     */
    public String rawData;

    public Result() {
    }

    /**
     * Leaves rawData null, which DataParser.parseResultStatus treats as a failed parse.
     */
    public Result(int status, T data, String message) {
        this.status = status;
        this.data = data;
        this.message = message;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getRawData() {
        return rawData;
    }
}
