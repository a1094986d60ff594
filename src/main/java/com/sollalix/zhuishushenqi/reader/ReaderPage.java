package com.sollalix.zhuishushenqi.reader;

import android.content.Context;
import android.icu.text.Transliterator;
import android.os.Build;

import base.common.util.prefs.ChapterCache;

/**
 * One page of a chapter: its text (from start to end in the chapter's formatted text), where it
 * stands among the chapter's pages, and the chapter. A chapter without text (to be paid for, or
 * not loaded) is one page with no text.
 */
public class ReaderPage {
    private final ReaderChapter chapter;
    private final int chapterIndex;
    private final int index;
    private final int pageCount;
    private final String text;
    private final int start;

    ReaderPage(ReaderChapter chapter, int chapterIndex, int index, int pageCount, String text, int start) {
        this.chapter = chapter;
        this.chapterIndex = chapterIndex;
        this.index = index;
        this.pageCount = pageCount;
        this.text = text;
        this.start = start;
    }

    /** The page's place in the pager: its number in the chapter, from 0. */
    public int getIndex() {
        return index;
    }

    public int getPageNo() {
        return index;
    }

    public int getPageCount() {
        return pageCount;
    }

    public boolean hasNext() {
        return index < pageCount - 1;
    }

    /** A page before this one, in this chapter or the one before it. */
    public boolean hasPrevious() {
        return index > 0 || chapterIndex > 0;
    }

    public ReaderChapter getChapter() {
        return chapter;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    /** Where the page starts in the chapter's text. */
    public int getCharIndex() {
        return start;
    }

    public boolean isTextPage() {
        return text != null;
    }

    /** The page as read: in traditional characters when "convert_t" is on. */
    public String getText(Context context) {
        if (text == null || !ChapterCache.getBoolean(context, "convert_t", false)
                || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return text;
        }
        return Transliterator.getInstance("Hans-Hant").transliterate(text);
    }

    public String getDefaultText() {
        return text;
    }
}
