/*
 * Holds the intent extra key and values that say which screen opened the note editor.
 */
package app.main.mobile.note;

/**
 * The extra telling an editor where it was opened from.
 */
public class NoteExtraKeys {

    /**
     * Holds FROM_GROUP or FROM_COURSE as an int.
     */
    public static final String KEY_FROM = "from";
    public static final int FROM_GROUP = 1;
    public static final int FROM_COURSE = 2;
}
