/*
 * Combines several media filters with a logical AND. matches stops at the first filter that
 * rejects the row, and a null or empty filter array accepts every row.
 */
package app.filter;

import com.elnoren.android.provider.columns.MediaColumns;

public class CompositeMediaFilter implements MediaFilter {

    public MediaFilter[] filters;

    public CompositeMediaFilter(MediaFilter... filters) {
        this.filters = filters;
    }

    @Override
    public boolean matches(MediaColumns data) {
        if (filters != null && filters.length != 0) {
            for (MediaFilter filter : filters) {
                if (!filter.matches(data)) {
                    return false;
                }
            }
        }
        return true;
    }
}
