// Stand-in for HtmlSpanner's styled text handler (the app reaches it as i; see a_2.java): gives the
// tag's text the tag's style, its default one with the book's CSS rules and style attribute over
// it. Block tags start and end a line.
package net.nightwhistler.htmlspanner;

import android.text.SpannableStringBuilder;

import net.nightwhistler.htmlspanner.style.Style;
import net.nightwhistler.htmlspanner.style.c;

import org.htmlcleaner.TagNode;

public class i extends a_2 {
    private final Style style;

    public i() {
        this(new Style());
    }

    public i(Style style) {
        this.style = style;
    }

    @Override
    public void a(TagNode node, SpannableStringBuilder builder, f stack) {
        if (stack.a(node, style).display == Style.Display.BLOCK)
            endLine(builder);
    }

    @Override
    public void a(TagNode node, SpannableStringBuilder builder, int start, int end, f stack) {
        Style used = stack.a(node, style);
        if (builder.length() > start)
            stack.a(new c(a().current(), used, start, builder.length()));
        if (used.display == Style.Display.BLOCK)
            endLine(builder);
    }
}
