/*
 * Event carrying the index of the chapter that the reader should jump to.
 */
package com.sollalix.zhuishushenqi.event;

public class ReaderJumpEvent {

    private final int chapterIndex;

    public ReaderJumpEvent(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }
}
