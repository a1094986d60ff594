/*
 * Holds one book from a list as read-only data, since nothing in the class writes its fields.
 * getFullCover joins ApiService.IMG_BASE_URL to the stored cover path, so a null cover gives the
 * base URL followed by the text "null".
 */
package com.sollalix.zhuishushenqi.model;

import com.sollalix.zhuishushenqi.api.ApiService;

/** A book in a ranking or recommendation list. */
public class BookRankDetail {
    private String _id;
    private String title;
    private String author;
    private String cover;
    private String shortIntro;
    private String cat;
    private int latelyFollower;
    /**
     * Kept as text here, while BookSummary stores its retention ratio as a float.
     */
    private String retentionRatio;
    private boolean allowMonthly;

    public String get_id() {
        return _id;
    }

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    public String getCover() {
        return cover;
    }

    public String getFullCover() {
        return ApiService.IMG_BASE_URL + cover;
    }

    public String getShortIntro() {
        return shortIntro;
    }

    public String getCat() {
        return cat;
    }

    public int getLatelyFollower() {
        return latelyFollower;
    }

    public String getRetentionRatio() {
        return retentionRatio;
    }

    public boolean isAllowMonthly() {
        return allowMonthly;
    }
}
