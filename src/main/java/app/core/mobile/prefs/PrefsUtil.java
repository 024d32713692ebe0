/*
 * Reads and writes single values in one private SharedPreferences file named PREFS_NAME. Writes
 * use apply, which updates memory at once and saves to disk in the background.
 */
package app.core.mobile.prefs;

import android.content.Context;

/**
 * The app's own preferences file.
 */
public class PrefsUtil {

    public static final String PREFS_NAME = "elnoren_prefs";

    public static void putString(Context context, String key, String value) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static void putLong(Context context, String key, long value) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }

    public static long getLong(Context context, String key) {
        // A missing key reads as 0, the same as a stored 0.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getLong(key, 0);
    }

    public static String getString(Context context, String key) {
        // A missing key reads as null, which TopicCache takes as no saved page.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, null);
    }
}
