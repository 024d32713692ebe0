/*
 * Thin wrappers over android.util.Log: log and debug both write at debug level, info and error at
 * their own levels, and the one-argument forms use TAG.
 */
package app.common.core.log;

import android.util.Log;

/**
 * The app's log, on the platform log.
 */
public class LogUtil {
    public static final String TAG = "elnoren";

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
