/*
 * One book source as a list shows it before chapters load: its toc id, name, host, source, latest
 * chapter string and update time. It is Serializable, so it may be put in a Bundle or written to
 * an object stream.
 */
package com.sollalix.zhuishushenqi.model;

import java.io.Serializable;
import java.util.Date;

/** One source (toc) of a book, as listed before its chapters are loaded. */
public class TocSummary implements Serializable {
    private String _id;
    private String name;
    private String host;
    private String source;
    private String lastChapter;
    private Date updated;

    public String get_id() {
        return _id;
    }

    public String getName() {
        return name;
    }

    public String getHost() {
        return host;
    }

    public String getSource() {
        return source;
    }

    public String getLastChapter() {
        return lastChapter;
    }

    public Date getUpdated() {
        return updated;
    }
}
