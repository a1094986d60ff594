// Stand-in for HtmlSpanner's style callback (the app reaches it as c; see ../a_2.java): sets the
// spans a Style asks for over start..end.
package net.nightwhistler.htmlspanner.style;

import android.graphics.Typeface;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.text.style.UnderlineSpan;

import net.nightwhistler.htmlspanner.SpanCallback;
import net.nightwhistler.htmlspanner.h;

/**
 * applySpan clips end to the text's length and sets nothing when that leaves an empty range;
 * otherwise it sets one span over start..end per kind of styling the Style asks for. Em and
 * percent sizes become relative sizes, but non-pixel indents and margins count 16 px per unit, so
 * 2em gives 32.
 */
public final class c implements SpanCallback {
    /** Ems are counted in this many pixels. */
    private static final float EM_PX = 16f;

    private final Style style;
    private final int start;
    private final int end;

    /** The spans keep to the view's own typeface; font only names the one text started from. */
    public c(Typeface font, Style style, int start, int end) {
        this.style = style;
        this.start = start;
        this.end = end;
    }

    @Override
    public void applySpan(h spanner, SpannableStringBuilder builder) {
        int to = Math.min(end, builder.length());
        if (to <= start)
            return;
        if (style.fontSize != null) {
            if (style.fontSize.c() == StyleValue.Unit.PX)
                set(builder, new AbsoluteSizeSpan(style.fontSize.a(), true), to);
            else
                set(builder, new RelativeSizeSpan(style.fontSize.b()), to);
        }
        int typefaceStyle = (style.fontWeight == Style.FontWeight.BOLD ? Typeface.BOLD : 0)
                | (style.fontStyle == Style.FontStyle.ITALIC ? Typeface.ITALIC : 0);
        if (style.fontFamily != null)
            set(builder, new TypefaceSpan(style.fontFamily), to);
        if (typefaceStyle != 0)
            set(builder, new StyleSpan(typefaceStyle), to);
        if (style.color != null)
            set(builder, new ForegroundColorSpan(style.color), to);
        if (style.backgroundColor != null)
            set(builder, new BackgroundColorSpan(style.backgroundColor), to);
        if (style.underline)
            set(builder, new UnderlineSpan(), to);
        if (style.lineThrough)
            set(builder, new StrikethroughSpan(), to);
        if (style.textAlign == Style.TextAlign.CENTER)
            set(builder, new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), to);
        else if (style.textAlign == Style.TextAlign.RIGHT)
            set(builder, new AlignmentSpan.Standard(Layout.Alignment.ALIGN_OPPOSITE), to);
        int indent = pixels(style.textIndent);
        int margin = pixels(style.marginLeft);
        if (indent != 0 || margin != 0)
            set(builder, new LeadingMarginSpan.Standard(margin + indent, margin), to);
    }

    private void set(SpannableStringBuilder builder, Object span, int to) {
        builder.setSpan(span, start, to, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private static int pixels(StyleValue value) {
        if (value == null)
            return 0;
        return value.c() == StyleValue.Unit.PX ? value.a() : Math.round(value.b() * EM_PX);
    }
}
