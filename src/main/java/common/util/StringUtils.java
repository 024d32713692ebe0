/*
 * Null-tolerant string tests, plus a tap debouncer whose last tap time lives in one static field
 * shared by every caller in the process.
 */
package common.util;

import android.os.SystemClock;

public class StringUtils {

    /**
     * Elapsed-realtime millis of the last isFastClick call; it starts at 0, so the first call
     * counts as fast only within half a second of boot.
     */
    private static long lastClickTime;

    /**
     * False for null and for "".
     */
    public static boolean isNotEmpty(String str) {
        return str != null && str.length() > 0;
    }

    /**
     * True for null and for "".
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * True for null and for text of only whitespace.
     */
    public static boolean isBlank(String str) {
        // trim removes only characters up to U+0020, so text made of other Unicode spaces, such as
        // U+3000, is not blank.
        return str == null || str.trim().length() == 0;
    }

    /**
     * True for null, "" and the text "null".
     */
    public static boolean isNull(String str) {
        return isEmpty(str) || "null".equals(str);
    }

    /**
     * True when both are null or have the same text.
     */
    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * True for a click within half a second of the last one.
     */
    public static boolean isFastClick() {
        // elapsedRealtime keeps counting through sleep and ignores wall-clock changes, so
        // resetting the clock cannot fake a fast click.
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - lastClickTime < 500;
        // The time is stored on every call, fast or not, so taps at 0, 400 and 800 ms are all fast
        // after the first.
        lastClickTime = now;
        return fast;
    }
}
