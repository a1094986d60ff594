/*
 * A Serializable table-of-contents entry. Only title and link can be written, so callers can
 * rename an entry or point it at another address, while order, isVip, currency and the page counts
 * stay as received.
 */
package com.sollalix.zhuishushenqi.model;

import java.io.Serializable;

/** One entry of a table of contents; {@code link} is what the chapter host is asked for. */
public class ChapterLink implements Serializable {
    private String id;
    private String title;
    private String link;
    private int order;
    private boolean isVip;
    private int currency;
    private boolean unreadble;
    private int partsize;
    private int totalpage;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public int getOrder() {
        return order;
    }

    public boolean isVip() {
        return isVip;
    }

    public int getCurrency() {
        return currency;
    }

    /**
     * The getter uses the get prefix for a boolean and keeps the field's spelling, unreadble.
     */
    public boolean getUnreadble() {
        return unreadble;
    }

    public int getPartsize() {
        return partsize;
    }

    public int getTotalpage() {
        return totalpage;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
