/*
 * Gives the absolute path of the external storage root, but only while Environment reports that
 * storage as mounted.
 */
package lib.common.app.io.file;

import android.os.Environment;

public class FileUtils {

    /**
     * The external storage folder's path, or null when no storage is mounted.
     */
    public static String getSdcardDir() {
        // A read-only mount reports a different state from MEDIA_MOUNTED, so it also leads to
        // null.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
