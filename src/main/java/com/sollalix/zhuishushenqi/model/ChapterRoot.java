/*
 * Wraps a status code and one Chapter. setChapter lets a caller replace the chapter after the
 * object is built.
 */
package com.sollalix.zhuishushenqi.model;

import java.io.Serializable;

public class ChapterRoot extends TokenCode implements Serializable {
    private int status;
    private Chapter chapter;

    public int getStatus() {
        return status;
    }

    public Chapter getChapter() {
        return chapter;
    }

    public void setChapter(Chapter chapter) {
        this.chapter = chapter;
    }
}
