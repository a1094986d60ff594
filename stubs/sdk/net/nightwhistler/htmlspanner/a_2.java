// Stand-in for HtmlSpanner's tag handler base (net.nightwhistler.htmlspanner, not served by any
// registry; the app reaches it as a_2): a handler gets each tag of its kind before its children
// are rendered and again after, with the range the children filled.
package net.nightwhistler.htmlspanner;

import android.text.SpannableStringBuilder;

import org.htmlcleaner.TagNode;

public abstract class a_2 {
    private h spanner;

    /** Called when the handler is registered with a spanner. */
    public void a(h spanner) {
        this.spanner = spanner;
    }

    /** The spanner the handler is registered with. */
    public h a() {
        return spanner;
    }

    /** Before the children: nothing unless a handler needs it. */
    public void a(TagNode node, SpannableStringBuilder builder, f stack) {
    }

    /** After the children, which filled start..end of the builder. */
    public abstract void a(TagNode node, SpannableStringBuilder builder, int start, int end, f stack);

    /** Whether the tag's children are rendered at all (false for head, script, style). */
    public boolean rendersContent() {
        return true;
    }

    /** Ends the current line unless the text is empty or ends one already. */
    protected static void endLine(SpannableStringBuilder builder) {
        int length = builder.length();
        while (length > 0 && builder.charAt(length - 1) == ' ')
            length--;
        builder.delete(length, builder.length());
        if (length > 0 && builder.charAt(length - 1) != '\n')
            builder.append('\n');
    }
}
