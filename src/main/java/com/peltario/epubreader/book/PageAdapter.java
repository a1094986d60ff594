package com.peltario.epubreader.book;

import com.peltario.epubreader.archive.EpubBook;
import com.peltario.epubreader.view.ReaderConfig;

/**
 * Moves through the book: through the spine of the chapter's EPUB first, then to the chapter
 * before or after it, each chapter being an EPUB of its own. A chapter is moved to only when its
 * file is at hand.
 */
public final class PageAdapter {
    /** The book's chapters. */
    public interface ChapterSource {
        int getChapterCount();

        /** The chapter's EPUB file, or null when it is not downloaded or not readable. */
        String getChapterFile(int index);
    }

    private final ChapterSource source;
    private int index;

    public PageAdapter(ChapterSource source, int index) {
        this.source = source;
        this.index = index;
    }

    public boolean moveToNext() {
        EpubBook.Spine spine = ReaderConfig.getInstance().spine;
        if (spine != null && spine.getPosition() + 1 < spine.size()) {
            spine.setPosition(spine.getPosition() + 1);
            return true;
        }
        return open(index + 1, false);
    }

    public boolean moveToPrevious() {
        EpubBook.Spine spine = ReaderConfig.getInstance().spine;
        if (spine != null && spine.getPosition() > 0) {
            spine.setPosition(spine.getPosition() - 1);
            return true;
        }
        return open(index - 1, true);
    }

    /** Opens the chapter at its first spine item, or its last; false when its file is not at hand. */
    public boolean moveTo(int target, boolean atEnd) {
        return open(target, atEnd);
    }

    private boolean open(int target, boolean atEnd) {
        if (target < 0 || target >= source.getChapterCount())
            return false;
        String file = source.getChapterFile(target);
        if (file == null)
            return false;
        index = target;
        ReaderConfig.getInstance().switchFile(file, atEnd);
        return true;
    }

    public int getIndex() {
        return index;
    }

    public int getChapterCount() {
        return source.getChapterCount();
    }
}
