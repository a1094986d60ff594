// Stand-in for HtmlSpanner itself (net.nightwhistler.htmlspanner, not served by any registry; the
// app reaches it as h): parses HTML with HtmlCleaner (served) and turns the tags into Android spans
// through the handler registered for each tag name. Tags with no handler only render their
// children.
package net.nightwhistler.htmlspanner;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.style.BulletSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;

import net.nightwhistler.htmlspanner.a.y;
import net.nightwhistler.htmlspanner.style.Style;

import org.htmlcleaner.BaseToken;
import org.htmlcleaner.CleanerProperties;
import org.htmlcleaner.ContentNode;
import org.htmlcleaner.HtmlCleaner;
import org.htmlcleaner.TagNode;

import java.util.HashMap;
import java.util.Map;

/**
 * fromTagNode walks the HtmlCleaner tree depth first: for each tag it calls the handler's
 * before-hook, notes the builder length, renders the children unless rendersContent says no, then
 * calls the after-hook with that start and the new length. Handlers only queue spans and CSS rules
 * on a fresh f for each call; the spans are set once the whole tree is rendered, and trailing
 * white space is cut last. A style element's rules therefore reach only hooks that run after it,
 * and since head renders nothing, its handler feeds the head's style children (and link tags, when
 * a link handler is registered) to their handlers itself. Text keeps its spaces only when its
 * direct parent is pre, not in tags nested inside it. registerHandler replaces any earlier handler
 * of that name.
 */
public class h {
    private final Map<String, a_2> handlers = new HashMap<>();
    private final HtmlCleaner cleaner;

    public h() {
        CleanerProperties properties = new CleanerProperties();
        properties.setDeserializeEntities(true);
        properties.setOmitComments(true);
        cleaner = new HtmlCleaner(properties);
        registerBuiltInHandlers();
    }

    /** The handler for the tag name, null for none. */
    protected a_2 a(String tagName) {
        return handlers.get(tagName);
    }

    /** Whether the book's own CSS is applied. */
    public boolean b() {
        return true;
    }

    /** The typeface text starts from. */
    public Typeface current() {
        return Typeface.DEFAULT;
    }

    public void registerHandler(String tagName, a_2 handler) {
        handler.a(this);
        handlers.put(tagName, handler);
    }

    public SpannableStringBuilder fromHtml(String html) {
        return fromTagNode(cleaner.clean(html));
    }

    public SpannableStringBuilder fromTagNode(TagNode root) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        f stack = new f();
        render(root, builder, stack);
        stack.applySpans(this, builder);
        int end = builder.length();
        while (end > 0 && Character.isWhitespace(builder.charAt(end - 1)))
            end--;
        builder.delete(end, builder.length());
        return builder;
    }

    private void render(TagNode node, SpannableStringBuilder builder, f stack) {
        a_2 handler = a(node.getName());
        if (handler != null)
            handler.a(node, builder, stack);
        int start = builder.length();
        if (handler == null || handler.rendersContent()) {
            boolean keepSpaces = "pre".equals(node.getName());
            for (BaseToken child : node.getAllChildren()) {
                if (child instanceof TagNode)
                    render((TagNode) child, builder, stack);
                else if (child instanceof ContentNode)
                    appendText(((ContentNode) child).getContent(), builder, keepSpaces);
            }
        }
        if (handler != null)
            handler.a(node, builder, start, builder.length(), stack);
    }

    /** Runs of white space become one space, and none starts a line. */
    private static void appendText(String text, SpannableStringBuilder builder, boolean keepSpaces) {
        if (keepSpaces) {
            builder.append(text);
            return;
        }
        String collapsed = text.replaceAll("[ \\t\\r\\n\\f]+", " ");
        int length = builder.length();
        if (collapsed.startsWith(" ") && (length == 0 || builder.charAt(length - 1) == '\n' || builder.charAt(length - 1) == ' '))
            collapsed = collapsed.substring(1);
        builder.append(collapsed);
    }

    private void registerBuiltInHandlers() {
        Style block = new Style();
        block.display = Style.Display.BLOCK;
        Style bold = new Style();
        bold.fontWeight = Style.FontWeight.BOLD;
        Style italic = new Style();
        italic.fontStyle = Style.FontStyle.ITALIC;
        for (String tag : new String[]{"b", "strong"})
            registerHandler(tag, new i(bold));
        for (String tag : new String[]{"i", "em", "cite", "dfn", "var"})
            registerHandler(tag, new i(italic));
        for (String tag : new String[]{"span", "a", "font", "abbr", "u", "s", "strike", "del", "code", "tt", "small", "big"})
            registerHandler(tag, new i(y.applyDeclarations(new Style(), defaultCss(tag))));
        for (String tag : new String[]{"p", "div", "section", "article", "header", "footer", "center", "pre",
                "blockquote", "ul", "ol", "dl", "dt", "dd", "table", "tr", "figure", "figcaption", "aside", "nav"})
            registerHandler(tag, new i(y.applyDeclarations(block, defaultCss(tag))));
        String[] headingSizes = {"2em", "1.5em", "1.17em", "1em", "0.83em", "0.67em"};
        for (int n = 0; n < headingSizes.length; n++)
            registerHandler("h" + (n + 1), new i(y.applyDeclarations(block, "font-weight:bold;font-size:" + headingSizes[n])));
        registerHandler("li", new ListItemHandler());
        registerHandler("sub", new SpanHandler(new SubscriptSpan()));
        registerHandler("sup", new SpanHandler(new SuperscriptSpan()));
        registerHandler("br", new a_2() {
            @Override
            public void a(TagNode node, SpannableStringBuilder builder, int start, int end, f stack) {
                builder.append('\n');
            }
        });
        registerHandler("hr", new a_2() {
            @Override
            public void a(TagNode node, SpannableStringBuilder builder, int start, int end, f stack) {
                endLine(builder);
                builder.append('\n');
            }
        });
        registerHandler("style", new StyleTagHandler());
        for (String tag : new String[]{"head", "script", "title"})
            registerHandler(tag, new HiddenHandler());
    }

    private static String defaultCss(String tag) {
        switch (tag) {
            case "u":
                return "text-decoration:underline";
            case "s":
            case "strike":
            case "del":
                return "text-decoration:line-through";
            case "code":
            case "tt":
            case "pre":
                return "font-family:monospace";
            case "small":
                return "font-size:0.8em";
            case "big":
                return "font-size:1.25em";
            case "center":
                return "text-align:center";
            case "blockquote":
            case "dd":
                return "margin-left:2em";
            default:
                return "";
        }
    }

    /** head, script and title show nothing; the stylesheets a head links still take effect. */
    private final class HiddenHandler extends a_2 {
        @Override
        public void a(TagNode node, SpannableStringBuilder builder, f stack) {
            if (!"head".equals(node.getName()))
                return;
            for (TagNode child : node.getChildTagList()) {
                a_2 handler = h.this.a(child.getName());
                if (handler instanceof StyleTagHandler || "link".equals(child.getName()) && handler != null)
                    handler.a(child, builder, builder.length(), builder.length(), stack);
            }
        }

        @Override
        public void a(TagNode node, SpannableStringBuilder builder, int start, int end, f stack) {
        }

        @Override
        public boolean rendersContent() {
            return false;
        }
    }

    /** A style element's rules apply to the tags after it. */
    private static final class StyleTagHandler extends a_2 {
        @Override
        public void a(TagNode node, SpannableStringBuilder builder, int start, int end, f stack) {
            for (y rule : y.compile(node.getText().toString()))
                stack.a(rule);
        }

        @Override
        public boolean rendersContent() {
            return false;
        }
    }

    private static final class ListItemHandler extends i {
        ListItemHandler() {
            super(blockStyle());
        }

        private static Style blockStyle() {
            Style style = new Style();
            style.display = Style.Display.BLOCK;
            return style;
        }

        @Override
        public void a(TagNode node, SpannableStringBuilder builder, int start, int end, f stack) {
            stack.a(new LeadingMarginSpan.Standard(24), start, builder.length());
            stack.a(new BulletSpan(8), start, builder.length());
            super.a(node, builder, start, end, stack);
        }
    }

    private static final class SpanHandler extends a_2 {
        private final Object span;

        SpanHandler(Object span) {
            this.span = span;
        }

        @Override
        public void a(TagNode node, SpannableStringBuilder builder, int start, int end, f stack) {
            stack.a(span, start, builder.length());
            stack.a(new RelativeSizeSpan(0.7f), start, builder.length());
        }
    }
}
