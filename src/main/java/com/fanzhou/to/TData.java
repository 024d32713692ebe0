package com.fanzhou.to;

import com.elnoren.library.data.DataModel;

/**
 * The same server envelope as DataModel, under the name the older modules use.
 */
public class TData<T> extends DataModel<T> {

    public String getErrorMsg() {
        return msg;
    }
}
