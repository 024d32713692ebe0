/*
 * Finds the process's Application by calling ActivityThread.currentApplication through reflection,
 * because that class is not public API; any failure gives null.
 */
package app.core.context;

import android.content.Context;

/**
 * The application context for code that has none at hand.
 */
public class AppContext {
    /**
     * The application of this process, from the platform's ActivityThread.
     */
    public static Context getContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getString(int resId) {
        // Uses the result of getContext() directly, so it needs that call to have found the
        // application.
        return getContext().getString(resId);
    }
}
