/*
 * Immutable, because the three final fields are set once by the constructor.
 * InsideLinkFactory.create maps a tag's type name to a LinkType and falls back to OTHER when no
 * name matches.
 */
package com.sollalix.zhuishushenqi.model;

/** A link inside post text, written as [[type:value label]]. */
public class InsideLink {
    private final LinkType type;
    private final String value;
    private final String label;

    public InsideLink(LinkType type, String value, String label) {
        this.type = type;
        this.value = value;
        this.label = label;
    }

    public LinkType getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }

    public enum LinkType {
        BOOK, POST_HELP, POST_REVIEW, BOOKLIST, OTHER
    }
}
