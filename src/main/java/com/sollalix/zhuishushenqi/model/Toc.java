package com.sollalix.zhuishushenqi.model;

import java.io.Serializable;

/** A book's table of contents from one source (toc id), with the host the chapters come from. */
public class Toc implements Serializable {
    private String _id;
    private String book;
    private String host;
    private ChapterLink[] chapters;

    public String get_id() {
        return _id;
    }

    public String getBook() {
        return book;
    }

    public String getHost() {
        return host;
    }

    public ChapterLink[] getChapters() {
        return chapters;
    }

    public void setChapters(ChapterLink[] chapters) {
        this.chapters = chapters;
    }
}
