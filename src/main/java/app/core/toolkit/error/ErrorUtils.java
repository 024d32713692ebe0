/*
 * Gives text that is never null for any non-null throwable: a NullPointerException without a
 * message yields its class name, java.lang.NullPointerException.
 */
package app.core.toolkit.error;

public class ErrorUtils {

    /**
     * The throwable's message, or its class name when it has none.
     */
    public static String getMessage(Throwable th) {
        String message = th.getMessage();
        return message != null ? message : th.getClass().getName();
    }
}
