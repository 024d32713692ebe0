/*
 * Wraps a directory File; get builds one under the context's cache directory.
 */
package base.common.cache.file;

import android.content.Context;
import java.io.File;

/**
 * A folder of the app's cache.
 */
public class FileCache {
    public final File directory;

    public FileCache(File directory) {
        this.directory = directory;
    }

    /**
     * The named folder under the app's cache folder, made when missing.
     */
    public static FileCache get(Context context, String name) {
        File directory = new File(context.getCacheDir(), name);
        // mkdirs returns false when the folder already exists, so its result is ignored and the
        // File is returned either way.
        directory.mkdirs();
        return new FileCache(directory);
    }

    public File getDirectory() {
        return directory;
    }
}
