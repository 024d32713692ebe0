/*
 * Checks the MediaFilter implementations against MediaColumns rows built with only a display name
 * and a size. CompositeMediaFilter requires every member to match, DisplayNameFilter matches by
 * extension, and SizeRangeFilter bounds the size.
 */
package app.filter;

import com.elnoren.android.provider.columns.MediaColumns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MediaFilterTest {

    private static MediaColumns row(String name, long size) {
        MediaColumns columns = new MediaColumns();
        columns.display_name = name;
        columns.size = size;
        return columns;
    }

    @Test
    public void compositeKeepsOnlyRowsEveryFilterKeeps() {
        MediaFilter filter = new CompositeMediaFilter(
                new DisplayNameFilter(new String[]{"pdf"}, new String[]{"pdf"}),
                new SizeRangeFilter(0, 1024));

        // A.PDF passes the lower-case include, so the name check ignores case; 1024 passes and
        // 1025 fails, so the upper bound is inclusive.
        assertTrue(filter.matches(row("A.PDF", 1024)));
        assertFalse(filter.matches(row("a.pdf", 1025)));
        assertFalse(filter.matches(row("a.doc", 10)));
        // A composite with no members matches every row.
        assertTrue(new CompositeMediaFilter().matches(row("a.doc", 10)));
    }

    @Test
    public void excludesApplyOnlyWithoutIncludes() {
        DisplayNameFilter filter = new DisplayNameFilter(null, new String[]{"TMP"});

        // The exclude TMP rejects x.tmp, so excludes also ignore case.
        assertFalse(filter.matches(row("x.tmp", 1)));
        assertTrue(filter.matches(row("x.txt", 1)));
        // An empty but non-null include array matches nothing, while null for both arrays matches
        // every row.
        assertFalse(new DisplayNameFilter(new String[0], null).matches(row("x.txt", 1)));
        assertTrue(new DisplayNameFilter(null, null).matches(row("x", 1)));
    }

    @Test
    public void negativeSizeBoundIsOpen() {
        // A negative bound means no limit on that side: a lower bound of -5 admits 0, and an upper
        // bound of -1 admits Long.MAX_VALUE.
        assertTrue(new SizeRangeFilter(-5, 100).matches(row("a", 0)));
        assertTrue(new SizeRangeFilter(10, -1).matches(row("a", Long.MAX_VALUE)));
        assertFalse(new SizeRangeFilter(10, -1).matches(row("a", 9)));
    }
}
