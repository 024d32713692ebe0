package app.study.tools.log;

import android.util.Log;

/**
 * Debug logging.
 */
public class LogUtil {

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }
}
