/*
 * Specialises JsonLoader for the TMsg envelope. The constructor builds the TMsg<clazz> type, and
 * any failure returns a fresh TMsg whose result and msg keep their defaults.
 */
package com.fanzhou.loader;

import android.content.Context;
import android.os.Bundle;

import com.fanzhou.to.TMsg;
import com.google.gson.reflect.TypeToken;

/**
 * Loads the URL of its arguments and reads the answer as a TMsg of the given class; a failure
 * gives result 0.
 */
public class MsgLoader<T> extends JsonLoader<TMsg<T>> {

    public MsgLoader(Context context, Bundle args, Class<T> clazz) {
        super(context, args, TypeToken.getParameterized(TMsg.class, clazz).getType());
    }

    @Override
    protected TMsg<T> failed(String reason) {
        return new TMsg<>();
    }
}
