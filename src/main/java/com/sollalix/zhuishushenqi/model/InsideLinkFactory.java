package com.sollalix.zhuishushenqi.model;

public class InsideLinkFactory {

    /** Makes the link of a [[type:value label]] tag; type names are the enum's, in any case. */
    public static InsideLink create(String type, String value, String label) {
        InsideLink.LinkType linkType = InsideLink.LinkType.OTHER;
        for (InsideLink.LinkType t : InsideLink.LinkType.values()) {
            if (t.name().equalsIgnoreCase(type))
                linkType = t;
        }
        return new InsideLink(linkType, value, label);
    }
}
