// Part of the HtmlSpanner stand-in (see a_2.java): a span to set once the whole text is built.
package net.nightwhistler.htmlspanner;

import android.text.SpannableStringBuilder;

public interface SpanCallback {
    void applySpan(h spanner, SpannableStringBuilder builder);
}
