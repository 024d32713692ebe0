/*
 * Specialises JsonLoader for the TData envelope. The constructor builds the TData<clazz> type Gson
 * needs, and a failed load returns an empty TData whose errorMsg holds the reason.
 */
package com.fanzhou.loader;

import android.content.Context;
import android.os.Bundle;

import com.fanzhou.to.TData;
import com.google.gson.reflect.TypeToken;

/**
 * Loads the URL of its arguments and reads the answer as a TData of the given class; a failure
 * gives result 0 with the reason in errorMsg.
 */
public class DepDataLoader<T> extends JsonLoader<TData<T>> {

    public DepDataLoader(Context context, Bundle args, Class<T> clazz) {
        super(context, args, TypeToken.getParameterized(TData.class, clazz).getType());
    }

    @Override
    protected TData<T> failed(String reason) {
        TData<T> data = new TData<>();
        data.errorMsg = reason;
        return data;
    }
}
