package common.util;

public class StringUtils {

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
        return !isNotEmpty(str);
    }
}
