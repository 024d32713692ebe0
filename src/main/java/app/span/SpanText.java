package app.span;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * A simple span text.
 * <p>
 * Its simple structure like: <code>
 * SpanText {
 * String text;
 * SpanEntry[] spans;
 * }
 * </code>
 * <p>
 * <code>
 * SpanEntry {
 * Object span;
 * int start;
 * int end;
 * int flags;
 * }
 * </code>
 */
public class SpanText {
    /**
     * Text plus the spans to apply when it is appended to a SpanTextBuilder.
     */
    public String text;
    /**
     * May be null. An explicit range is an absolute offset into the whole builder, not relative to
     * this text.
     */
    public SpanEntry[] spans;

    public SpanText(@NonNull String text, @Nullable SpanEntry[] spans) {
        this.text = text;
        this.spans = spans;
    }

    public SpanEntry[] getSpans() {
        return spans;
    }

    public String getText() {
        return text;
    }
}
