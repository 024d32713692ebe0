/*
 * Stores the constructor's context in a public field that subclasses and callers read directly.
 */
package app.core.mobile.manager;

import android.content.Context;

/**
 * Base of the app's managers, which work with the context they were made with.
 */
public class BaseManager {

    public Context context;

    public BaseManager(Context context) {
        this.context = context;
    }
}
