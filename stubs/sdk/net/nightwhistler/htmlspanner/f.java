// Stand-in for HtmlSpanner's span stack (the app reaches it as f; see a_2.java): collects the spans
// of one text while it is built, and the CSS rules that style its tags.
package net.nightwhistler.htmlspanner;

import android.text.Spannable;
import android.text.SpannableStringBuilder;

import net.nightwhistler.htmlspanner.a.y;
import net.nightwhistler.htmlspanner.style.Style;

import org.htmlcleaner.TagNode;

import java.util.ArrayList;
import java.util.List;

public final class f {
    private final List<SpanCallback> callbacks = new ArrayList<>();
    private final List<y> rules = new ArrayList<>();

    /** Sets the span over start..end once the text is built. */
    public void a(final Object span, final int start, final int end) {
        callbacks.add(new SpanCallback() {
            @Override
            public void applySpan(h spanner, SpannableStringBuilder builder) {
                int to = Math.min(end, builder.length());
                if (to > start)
                    builder.setSpan(span, start, to, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        });
    }

    public void a(SpanCallback callback) {
        callbacks.add(callback);
    }

    /** A CSS rule for the tags that come after. */
    public void a(y rule) {
        rules.add(rule);
    }

    /** The style the rules and the tag's style attribute give the tag, over the style given. */
    public Style a(TagNode node, Style style) {
        Style result = style;
        if (node == null)
            return result;
        for (y rule : rules) {
            if (rule.matches(node))
                result = rule.applyTo(result);
        }
        String inline = node.getAttributeByName("style");
        if (inline != null)
            result = y.applyDeclarations(result, inline);
        return result;
    }

    /** Outer tags first, so the spans of inner tags win where they differ. */
    void applySpans(h spanner, SpannableStringBuilder builder) {
        for (int n = callbacks.size() - 1; n >= 0; n--)
            callbacks.get(n).applySpan(spanner, builder);
    }
}
