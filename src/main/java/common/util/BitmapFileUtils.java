/*
 * Compresses an Android Bitmap straight into a stream opened on the target file, in the caller's
 * format and quality.
 */
package common.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapFileUtils {

    /**
     * Writes the bitmap to the file in the given format; throws when it can't.
     */
    public static void saveBitmap(Bitmap bitmap, File file, Bitmap.CompressFormat format, int quality) throws IOException {
        // Try-with-resources closes the stream even when compress fails or throws; the stream has
        // already created or truncated the file by then.
        try (FileOutputStream out = new FileOutputStream(file)) {
            // compress reports failure by returning false rather than throwing, so the false
            // becomes an IOException here.
            if (!bitmap.compress(format, quality, out)) {
                throw new IOException("Cannot compress the bitmap to " + file);
            }
        }
    }
}
