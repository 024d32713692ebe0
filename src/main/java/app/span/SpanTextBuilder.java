/*
 * Accumulates text pieces into one SpannableStringBuilder and attaches each piece's spans as it is
 * appended. build copies the result into a SpannableString.
 */
package app.span;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;

public class SpanTextBuilder {

    public SpannableStringBuilder builder;

    public SpanTextBuilder() {
        this.builder = new SpannableStringBuilder();
    }

    public static SpanTextBuilder create() {
        return new SpanTextBuilder();
    }

    public SpanTextBuilder append(SpanText spanText) {
        builder.append(spanText.getText());

        SpanEntry[] spans = spanText.getSpans();
        if (spans != null) {
            for (SpanEntry entry : spans) {
                // Explicit start and end are offsets into the whole accumulated text, not into the
                // piece just appended.
                int start = entry.getStart();
                int end = entry.getEnd();

                // no explicit range: span the text just appended
                if (start == -1 || end == -1) {
                    // For example, with "ab" already present, appending "cde" gives start 5 - 3 =
                    // 2 and end 5.
                    start = builder.length() - spanText.getText().length();
                    end = builder.length();
                }

                builder.setSpan(entry.getSpan(), start, end, entry.getFlags());
            }
        }

        return this;
    }

    public SpannableString build() {
        // The builder keeps its contents, so further appends and builds remain possible.
        return new SpannableString(builder);
    }
}
