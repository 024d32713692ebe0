/*
 * Single-method predicate that decides whether one media row passes.
 */
package app.filter;

import com.elnoren.android.provider.columns.MediaColumns;

public interface MediaFilter {

    boolean matches(MediaColumns data);
}
