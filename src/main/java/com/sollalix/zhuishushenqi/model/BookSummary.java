/*
 * A Serializable, read-only book record, since nothing in the class assigns its fields. Both cover
 * getters build an address from ApiService.IMG_BASE_URL. getFullCover adds the raw path, and
 * getFullCoverLarge also appends "-coverl", so a cover of "/a.jpg" becomes IMG_BASE_URL +
 * "/a.jpg-coverl".
 */
package com.sollalix.zhuishushenqi.model;

import com.sollalix.zhuishushenqi.api.ApiService;

import java.io.Serializable;

/** A book in a list (search results, an author's books, related books). */
public class BookSummary implements Serializable {
    private String _id;
    private String title;
    private String author;
    private String cover;
    private String contentType;
    private String promLink;
    private int latelyFollower;
    private float retentionRatio;
    private boolean allowMonthly;

    /**
     * Exposes the _id field under the name getId.
     */
    public String getId() {
        return _id;
    }

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    public String getFullCover() {
        return ApiService.IMG_BASE_URL + cover;
    }

    public String getFullCoverLarge() {
        return ApiService.IMG_BASE_URL + cover + "-coverl";
    }

    public String getContentType() {
        return contentType;
    }

    public String getPromLink() {
        return promLink;
    }

    public int getLatelyFollower() {
        return latelyFollower;
    }

    public float getRetentionRatio() {
        return retentionRatio;
    }

    public boolean isAllowMonthly() {
        return allowMonthly;
    }
}
