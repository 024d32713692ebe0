/*
 * Passes a media row whose size lies within an inclusive range, where a bound of -1 leaves that
 * side unbounded.
 */
package app.filter;

import com.elnoren.android.provider.columns.MediaColumns;

public class SizeRangeFilter implements MediaFilter {

    public long minSize;
    public long maxSize;

    public SizeRangeFilter(long minSize, long maxSize) {
        // Any negative bound is normalized to -1. For example, (-5, 1024) accepts every size up to
        // 1024 inclusive, and a min above the max accepts nothing.
        this.minSize = minSize >= 0 ? minSize : -1;
        this.maxSize = maxSize >= 0 ? maxSize : -1;
    }

    @Override
    public boolean matches(MediaColumns data) {
        boolean matchesMinSize = minSize == -1 || data.getSize() >= minSize;
        boolean matchesMaxSize = maxSize == -1 || data.getSize() <= maxSize;
        return matchesMinSize && matchesMaxSize;
    }
}
