/*
 * Each is* method looks up the extension, lower-cased, in one fixed list of lower-case extensions
 * without the dot. Every extension appears in only one list, so at most one method answers true
 * for a given extension.
 */
package app.files;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Tells a file's kind from its extension, in any case.
 */
public class FileTypeUtils {

    private static final List<String> WORD = Arrays.asList("doc", "docx");
    private static final List<String> EXCEL = Arrays.asList("xls", "xlsx");
    private static final List<String> PPT = Arrays.asList("ppt", "pptx");
    private static final List<String> IMAGE = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");
    private static final List<String> VIDEO = Arrays.asList("mp4", "3gp", "avi", "mkv", "mov", "flv", "wmv", "rmvb");
    private static final List<String> AUDIO = Arrays.asList("mp3", "wav", "aac", "amr", "m4a", "flac", "ogg");
    private static final List<String> ZIP = Arrays.asList("zip", "rar", "7z");

    public static boolean isWord(String extension) {
        return is(WORD, extension);
    }

    public static boolean isExcel(String extension) {
        return is(EXCEL, extension);
    }

    public static boolean isPpt(String extension) {
        return is(PPT, extension);
    }

    public static boolean isImage(String extension) {
        return is(IMAGE, extension);
    }

    public static boolean isVideo(String extension) {
        return is(VIDEO, extension);
    }

    public static boolean isAudio(String extension) {
        return is(AUDIO, extension);
    }

    public static boolean isZip(String extension) {
        return is(ZIP, extension);
    }

    /**
     * "JPG" becomes "jpg" and matches IMAGE. ".jpg" matches nothing because the dot is kept, and
     * null returns false. Locale.ROOT keeps lower-casing the same on every device locale; in
     * Turkish, for example, "I" would not lower-case to "i".
     */
    private static boolean is(List<String> extensions, String extension) {
        return extension != null && extensions.contains(extension.toLowerCase(Locale.ROOT));
    }
}
