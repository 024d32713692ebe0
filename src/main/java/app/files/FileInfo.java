/*
 * Holds a name, size and MIME type copied from either a DocumentFile or a MediaColumns row.
 * Builder does the copying. Loader declares LiveData-based lookups for one Uri or a list of Uris.
 */
package app.files;

import android.arch.lifecycle.LiveData;
import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.provider.DocumentFile;

import com.elnoren.android.provider.columns.MediaColumns;

import java.util.ArrayList;
import java.util.List;

/**
 * Name, size and type of a file behind a Uri.
 */
public class FileInfo {

    public String name;
    public long size;
    public String mimeType;

    public interface Loader {

        @NonNull
        LiveData<FileInfo> loadFileInfo(@NonNull Context context, @NonNull Uri uri);

        @NonNull
        LiveData<ArrayList<FileInfo>> loadFileInfos(@NonNull Context context, @NonNull List<Uri> uriList);
    }

    /**
     * Keeps no state, so one Builder can build any number of FileInfo objects.
     */
    public static class Builder {

        /**
         * Copies the DocumentFile values as they come. DocumentFile.length gives 0 when the size
         * is unknown, and the name or type may be null.
         */
        public FileInfo build(DocumentFile file) {
            FileInfo info = new FileInfo();
            info.name = file.getName();
            info.size = file.length();
            info.mimeType = file.getType();
            return info;
        }

        /**
         * Takes a row such as MediaUtils.queryMedia returns, which is null when the provider has
         * no row.
         */
        public FileInfo build(MediaColumns columns) {
            FileInfo info = new FileInfo();
            info.name = columns.getDisplay_name();
            info.size = columns.getSize();
            info.mimeType = columns.getMime_type();
            return info;
        }
    }
}
