/*
 * Accepts or rejects a media row by the extension FileUtils extracts from its display name,
 * compared case-insensitively. A non-null include list takes precedence, and any exclude list is
 * then ignored. With neither list, every row passes.
 */
package app.filter;

import android.support.annotation.Nullable;

import com.elnoren.android.provider.columns.MediaColumns;

import app.files.FileUtils;

import java.util.Arrays;

public class DisplayNameFilter implements MediaFilter {

    public String[] includes;
    public String[] excludes;

    public DisplayNameFilter(@Nullable String[] includes, @Nullable String[] excludes) {
        // Both arrays are copied, so later changes to the caller's arrays do not alter this
        // filter.
        this.includes = includes != null ? Arrays.copyOf(includes, includes.length) : null;
        this.excludes = excludes != null ? Arrays.copyOf(excludes, excludes.length) : null;
    }

    @Override
    public boolean matches(MediaColumns data) {
        String ext = FileUtils.getExtension(data.getDisplay_name());
        boolean ret = false;
        // A non-null but empty includes array matches nothing, because ret stays false. For
        // example, includes {"mp4"} accepts the extension "MP4".
        if (includes != null) {
            // contains any includes exts
            for (String include : includes) {
                if (include.equalsIgnoreCase(ext)) {
                    ret = true;
                    break;
                }
            }
        } else if (excludes != null) {
            // don't within excludes
            ret = true;
            for (String exclude : excludes) {
                if (exclude.equalsIgnoreCase(ext)) {
                    ret = false;
                    break;
                }
            }
        } else {
            // not filter
            ret = true;
        }
        return ret;
    }
}
