/*
 * A read-only snapshot of one book's server state, since nothing in the class writes its fields.
 * Only the getters expose the data, and _id has no getter at all.
 */
package com.sollalix.zhuishushenqi.model;

import java.util.Date;

/**
 * A shelf book's latest state on the server: chapter count, update time and last chapter.
 */
public class BookUpdate {
    private String _id;
    private int chaptersCount;
    /**
     * A java.util.Date, so whatever fills this object has to turn the server's time into a Date.
     */
    private Date updated;
    private String lastChapter;
    private boolean _le;
    private boolean _ss;
    private boolean _mm;
    private boolean _gg;
    private boolean advertRead;
    private int buytype;

    public int getChaptersCount() {
        return chaptersCount;
    }

    public Date getUpdated() {
        return updated;
    }

    public String getLastChapter() {
        return lastChapter;
    }

    public boolean is_le() {
        return _le;
    }

    public boolean is_ss() {
        return _ss;
    }

    public boolean is_mm() {
        return _mm;
    }

    public boolean is_gg() {
        return _gg;
    }

    public boolean isAdvertRead() {
        return advertRead;
    }

    public int getBuytype() {
        return buytype;
    }
}
