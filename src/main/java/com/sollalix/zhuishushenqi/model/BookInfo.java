/*
 * Read-only detail of one book: every field has a getter and no setter. Only two getters derive a
 * value. getFullCover prefixes the cover path with ApiService.IMG_BASE_URL, and getFullCoverLarge
 * also appends "-coverl".
 */
package com.sollalix.zhuishushenqi.model;

import com.sollalix.zhuishushenqi.api.ApiService;

import java.io.Serializable;

/** A book's detail as the server sends it from /book/{id}. */
public class BookInfo implements Serializable {
    /**
     * Holds the server's _id, read through getId.
     */
    private String _id;
    private String title;
    private String author;
    private String cover;
    private String longIntro;
    private String majorCate;
    private String cat;
    private String[] tags;
    private String contentType;
    private int sizetype;
    private int wordCount;
    private int chaptersCount;
    private int latelyFollower;
    private float retentionRatio;
    private RatingBean rating;
    private String copyright;
    private boolean isSerial;
    private boolean allowMonthly;
    /**
     * Read as they stand through is_le and is_ss.
     */
    private boolean _le;
    private boolean _ss;

    public String getId() {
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

    /**
     * Example: a cover of "/a.jpg" gives IMG_BASE_URL + "/a.jpg"; a null cover gives the base URL
     * followed by "null", because string concatenation does not skip null.
     */
    public String getFullCover() {
        return ApiService.IMG_BASE_URL + cover;
    }

    /**
     * Same prefix, then the suffix; for example, "/a.jpg" becomes IMG_BASE_URL + "/a.jpg-coverl".
     */
    public String getFullCoverLarge() {
        return ApiService.IMG_BASE_URL + cover + "-coverl";
    }

    public String getLongIntro() {
        return longIntro;
    }

    public String getMajorCate() {
        return majorCate;
    }

    public String getCat() {
        return cat;
    }

    public String[] getTags() {
        return tags;
    }

    public String getContentType() {
        return contentType;
    }

    public int getSizetype() {
        return sizetype;
    }

    public int getWordCount() {
        return wordCount;
    }

    public int getChaptersCount() {
        return chaptersCount;
    }

    public int getLatelyFollower() {
        return latelyFollower;
    }

    public float getRetentionRatio() {
        return retentionRatio;
    }

    public RatingBean getRating() {
        return rating;
    }

    public String getCopyright() {
        return copyright;
    }

    /**
     * Named getIsSerial rather than isSerial, so bean tools see the property as isSerial.
     */
    public boolean getIsSerial() {
        return isSerial;
    }

    public boolean isAllowMonthly() {
        return allowMonthly;
    }

    public boolean is_le() {
        return _le;
    }

    public boolean is_ss() {
        return _ss;
    }
}
