/*
 * Fetches with DataLoader.request on the loader's background thread and maps the body to the given
 * type with the shared Gson. Subclasses supply only failed, which turns any error into a value, so
 * loadInBackground never throws.
 */
package com.fanzhou.loader;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;

import com.fanzhou.loader.support.DataLoader;

import app.core.toolkit.error.ErrorUtils;
import app.core.toolkit.json.JsonUtils;

import java.lang.reflect.Type;

/**
 * Loads the URL of its arguments and reads the JSON answer as the type; a failed load or an
 * empty answer gives the loader's failure value.
 */
public abstract class JsonLoader<R> extends AsyncTaskLoader<R> {

    private final Bundle args;
    private final Type type;

    protected JsonLoader(Context context, Bundle args, Type type) {
        super(context);
        this.args = args;
        this.type = type;
    }

    /**
     * The answer when the load failed for the reason given.
     */
    protected abstract R failed(String reason);

    @Override
    protected void onStartLoading() {
        // Starts a fresh load each time the loader starts, without reusing an earlier result.
        forceLoad();
    }

    @Override
    public R loadInBackground() {
        try {
            // Gson gives null for an empty body, which is why a null result is routed to failed.
            R data = JsonUtils.GSON.fromJson(DataLoader.request(args), type);
            return data != null ? data : failed("empty answer");
        } catch (Exception e) {
            return failed(ErrorUtils.getMessage(e));
        }
    }
}
