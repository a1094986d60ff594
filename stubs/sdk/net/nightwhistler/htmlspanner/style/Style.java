// Stand-in for HtmlSpanner's style of a tag (see ../a_2.java): what CSS said about it. Unset
// values are null. The app reads height as a and width as b.
package net.nightwhistler.htmlspanner.style;

public final class Style {
    public enum Display {INLINE, BLOCK, NONE}

    public enum FontWeight {NORMAL, BOLD}

    public enum FontStyle {NORMAL, ITALIC}

    public enum TextAlign {LEFT, CENTER, RIGHT}

    /** Height. */
    public StyleValue a;
    /** Width. */
    public StyleValue b;
    public Display display;
    public FontWeight fontWeight;
    public FontStyle fontStyle;
    public StyleValue fontSize;
    public String fontFamily;
    public Integer color;
    public Integer backgroundColor;
    public TextAlign textAlign;
    public StyleValue textIndent;
    public StyleValue marginLeft;
    public boolean underline;
    public boolean lineThrough;

    public Style copy() {
        Style style = new Style();
        style.a = a;
        style.b = b;
        style.display = display;
        style.fontWeight = fontWeight;
        style.fontStyle = fontStyle;
        style.fontSize = fontSize;
        style.fontFamily = fontFamily;
        style.color = color;
        style.backgroundColor = backgroundColor;
        style.textAlign = textAlign;
        style.textIndent = textIndent;
        style.marginLeft = marginLeft;
        style.underline = underline;
        style.lineThrough = lineThrough;
        return style;
    }
}
