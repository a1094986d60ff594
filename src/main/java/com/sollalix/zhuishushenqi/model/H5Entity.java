/*
 * A read-only holder of five strings: jump type, link, page type, title and id. It has no
 * behaviour beyond its getters.
 */
package com.sollalix.zhuishushenqi.model;

public class H5Entity {
    private String jumpType;
    private String link;
    private String pageType;
    private String title;
    private String id;

    public String getJumpType() {
        return jumpType;
    }

    public String getLink() {
        return link;
    }

    public String getPageType() {
        return pageType;
    }

    public String getTitle() {
        return title;
    }

    public String getId() {
        return id;
    }
}
