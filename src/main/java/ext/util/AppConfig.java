/*
 * Mutable static flags, shared across the process, that stay true until code changes them.
 */
package ext.util;

/**
 * The app's switches: warn before a topic's many large images on mobile data, and whether that
 * prompt still shows (the user can turn it off).
 */
public class AppConfig {

    public static boolean largeImageTipEnabled = true;
    public static boolean showManyPicsPrompt = true;
}
