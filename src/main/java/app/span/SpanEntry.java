/*
 * Carries one span object with its range and Spanned flags for SpanTextBuilder. A start or end of
 * -1, which the two-argument constructor leaves in place, means the span covers whatever text it
 * is appended with.
 */
package app.span;

import android.support.annotation.NonNull;

public class SpanEntry {
    public Object span;
    public int start = -1;
    public int end = -1;
    public int flags;

    public SpanEntry(@NonNull Object span, int flags) {
        this.span = span;
        this.flags = flags;
    }

    public SpanEntry(@NonNull Object span, int start, int end, int flags) {
        this.span = span;
        this.start = start;
        this.end = end;
        this.flags = flags;
    }

    public int getEnd() {
        return end;
    }

    public int getFlags() {
        return flags;
    }

    public Object getSpan() {
        return span;
    }

    public int getStart() {
        return start;
    }
}
