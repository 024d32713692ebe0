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
}
