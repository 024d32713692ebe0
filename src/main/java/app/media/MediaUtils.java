/*
 * Answers whether a Uri is a plain file path by asking UriUtils. Reads the display name, size and
 * MIME type of a media Uri into a MediaColumns through the ContentResolver.
 */
package app.media;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.elnoren.android.provider.columns.MediaColumns;

import app.uri.UriUtils;

public class MediaUtils {

    /**
     * A Uri whose path is a plain file path.
     */
    public static boolean isCustomUri(Uri uri) {
        return UriUtils.isFileUri(uri);
    }

    /**
     * Reads the first row of a media Uri; null when the provider has no row for it.
     */
    public static MediaColumns queryMedia(Context context, Uri uri, String[] projection) {
        // The projection must include DISPLAY_NAME, SIZE and MIME_TYPE, or getColumnIndexOrThrow
        // throws IllegalArgumentException. A null cursor means the query gave nothing to read.
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            // Only the first row is read; any rows after it are ignored.
            if (!cursor.moveToFirst()) {
                return null;
            }
            MediaColumns columns = new MediaColumns();
            columns.display_name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME));
            columns.size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE));
            columns.mime_type = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE));
            return columns;
        } finally {
            // The finally block closes the cursor on every path, including an empty cursor and an
            // exception thrown by getColumnIndexOrThrow.
            cursor.close();
        }
    }
}
