// Stand-in for HtmlSpanner's compiled CSS rule (the app reaches it as a.y; see ../a_2.java): one
// selector and its declarations. compile reads a stylesheet: type, class and id selectors, joined
// by spaces for descendants; other selectors and at-rules are left out.
package net.nightwhistler.htmlspanner.a;

import android.graphics.Color;

import net.nightwhistler.htmlspanner.style.Style;
import net.nightwhistler.htmlspanner.style.StyleValue;

import org.htmlcleaner.TagNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class y {
    /** The selector's parts, outermost first; each is "tag", ".class", "#id" or a mix. */
    private final String[] parts;
    private final String declarations;

    private y(String[] parts, String declarations) {
        this.parts = parts;
        this.declarations = declarations;
    }

    public static List<y> compile(String css) {
        List<y> rules = new ArrayList<>();
        String text = css.replaceAll("(?s)/\\*.*?\\*/", "");
        int position = 0;
        while (position < text.length()) {
            int open = text.indexOf('{', position);
            if (open < 0)
                break;
            String selectors = text.substring(position, open).trim();
            int close = closingBrace(text, open);
            String body = text.substring(open + 1, close);
            position = close + 1;
            if (selectors.contains("@")) {
                int semicolon = selectors.lastIndexOf(';');
                if (semicolon < 0 || selectors.indexOf('@', semicolon) >= 0)
                    continue;
                selectors = selectors.substring(semicolon + 1).trim();
            }
            for (String selector : selectors.split(",")) {
                String[] parts = selector.trim().replace(">", " ").split("\\s+");
                if (parts.length > 0 && !parts[0].isEmpty() && isSimple(parts))
                    rules.add(new y(parts, body));
            }
        }
        return rules;
    }

    private static int closingBrace(String text, int open) {
        int depth = 0;
        for (int n = open; n < text.length(); n++) {
            if (text.charAt(n) == '{')
                depth++;
            else if (text.charAt(n) == '}' && --depth == 0)
                return n;
        }
        return text.length() - 1;
    }

    private static boolean isSimple(String[] parts) {
        for (String part : parts) {
            if (!part.matches("\\*|[A-Za-z0-9_-]*([.#][A-Za-z0-9_-]+)*"))
                return false;
        }
        return true;
    }

    public boolean matches(TagNode node) {
        if (!matchesPart(node, parts[parts.length - 1]))
            return false;
        TagNode ancestor = node.getParent();
        for (int n = parts.length - 2; n >= 0; n--) {
            while (ancestor != null && !matchesPart(ancestor, parts[n]))
                ancestor = ancestor.getParent();
            if (ancestor == null)
                return false;
            ancestor = ancestor.getParent();
        }
        return true;
    }

    private static boolean matchesPart(TagNode node, String part) {
        if (part.equals("*"))
            return true;
        String[] pieces = part.split("(?=[.#])");
        for (String piece : pieces) {
            if (piece.isEmpty())
                continue;
            if (piece.startsWith(".")) {
                String classes = node.getAttributeByName("class");
                if (classes == null || !Arrays.asList(classes.trim().split("\\s+")).contains(piece.substring(1)))
                    return false;
            } else if (piece.startsWith("#")) {
                if (!piece.substring(1).equals(node.getAttributeByName("id")))
                    return false;
            } else if (!piece.equalsIgnoreCase(node.getName())) {
                return false;
            }
        }
        return true;
    }

    public Style applyTo(Style style) {
        return applyDeclarations(style, declarations);
    }

    /** A copy of the style with "name: value; ..." over it; unknown names and values are left out. */
    public static Style applyDeclarations(Style style, String declarations) {
        Style result = style.copy();
        for (String declaration : declarations.split(";")) {
            int colon = declaration.indexOf(':');
            if (colon < 0)
                continue;
            String name = declaration.substring(0, colon).trim().toLowerCase();
            String value = declaration.substring(colon + 1).replace("!important", "").trim();
            apply(result, name, value, value.toLowerCase());
        }
        return result;
    }

    private static void apply(Style style, String name, String value, String lower) {
        switch (name) {
            case "display":
                style.display = lower.equals("none") ? Style.Display.NONE
                        : lower.equals("inline") ? Style.Display.INLINE : Style.Display.BLOCK;
                break;
            case "font-weight":
                style.fontWeight = lower.equals("bold") || lower.equals("bolder") || lower.matches("[6-9]00")
                        ? Style.FontWeight.BOLD : Style.FontWeight.NORMAL;
                break;
            case "font-style":
                style.fontStyle = lower.equals("italic") || lower.equals("oblique") ? Style.FontStyle.ITALIC : Style.FontStyle.NORMAL;
                break;
            case "font-size":
                style.fontSize = StyleValue.parse(value);
                break;
            case "font-family":
                style.fontFamily = lower.contains("monospace") ? "monospace" : lower.contains("sans") ? "sans-serif"
                        : lower.contains("serif") ? "serif" : null;
                break;
            case "color":
                style.color = color(value);
                break;
            case "background-color":
                style.backgroundColor = color(value);
                break;
            case "text-align":
                style.textAlign = lower.equals("center") ? Style.TextAlign.CENTER
                        : lower.equals("right") ? Style.TextAlign.RIGHT : Style.TextAlign.LEFT;
                break;
            case "text-indent":
                style.textIndent = StyleValue.parse(value);
                break;
            case "margin-left":
                style.marginLeft = StyleValue.parse(value);
                break;
            case "text-decoration":
                style.underline = lower.contains("underline");
                style.lineThrough = lower.contains("line-through");
                break;
            case "width":
                style.b = StyleValue.parse(value);
                break;
            case "height":
                style.a = StyleValue.parse(value);
                break;
            default:
                break;
        }
    }

    /** "#rgb", "#rrggbb" or a colour name Android knows; null otherwise. */
    private static Integer color(String value) {
        String text = value.trim();
        if (text.matches("#[0-9a-fA-F]{3}"))
            text = "#" + text.charAt(1) + text.charAt(1) + text.charAt(2) + text.charAt(2) + text.charAt(3) + text.charAt(3);
        try {
            return Color.parseColor(text);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
