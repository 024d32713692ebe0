/*
 * Adds an errorMsg field to DataModel, and a getErrorMsg that falls back to msg; e.g. null
 * errorMsg and msg x gives x.
 */
package com.fanzhou.to;

import com.elnoren.library.data.DataModel;

/**
 * The same server envelope as DataModel, under the name the older modules use.
 */
public class TData<T> extends DataModel<T> {

    public String errorMsg;

    public String getMsg() {
        return msg;
    }

    /**
     * The failure's message, which some servers send as errorMsg and others as msg.
     */
    public String getErrorMsg() {
        return errorMsg != null ? errorMsg : msg;
    }
}
