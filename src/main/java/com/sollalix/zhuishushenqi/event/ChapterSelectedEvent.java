/*
 * Event carrying the chosen ChapterLink, stored as given and never replaced after construction.
 */
package com.sollalix.zhuishushenqi.event;

import com.sollalix.zhuishushenqi.model.ChapterLink;

public class ChapterSelectedEvent {

    private final ChapterLink chapterLink;

    public ChapterSelectedEvent(ChapterLink chapterLink) {
        this.chapterLink = chapterLink;
    }

    public ChapterLink getChapterLink() {
        return chapterLink;
    }
}
