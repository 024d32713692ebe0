/*
 * Checks where SpanTextBuilder places spans: an entry without a range covers the piece it was
 * appended with, while a ranged entry uses offsets into the whole text.
 */
package app.span;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SpanTextBuilderTest {

    @Test
    public void unrangedSpanCoversTheTextJustAppendedAndRangedSpanIsAbsolute() {
        // Style 1 is Typeface.BOLD.
        StyleSpan bold = new StyleSpan(1);
        UnderlineSpan underline = new UnderlineSpan();
        SpanTextBuilder builder = SpanTextBuilder.create()
                .append(new SpanText("ab", null))
                .append(new SpanText("cde", new SpanEntry[]{
                        new SpanEntry(bold, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE),
                        new SpanEntry(underline, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)}));
        SpannableString built = builder.build();
        // Appending after build must not change the string that was already built, which stays
        // abcde.
        builder.append(new SpanText("f", null));

        assertEquals("abcde", built.toString());
        // bold has no range, so it covers cde at offsets 2 to 5, while underline's range of 0 to 1
        // covers the a of the first piece, not the c.
        assertEquals(2, built.getSpanStart(bold));
        assertEquals(5, built.getSpanEnd(bold));
        assertEquals(0, built.getSpanStart(underline));
        assertEquals(1, built.getSpanEnd(underline));
    }
}
