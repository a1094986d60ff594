package com.sdk;

/**
 * The EPUB reader's entry for the app: the theme the pages take, the place being read and whom to
 * ask for a chapter that is not at hand.
 */
public final class EpubReaderManager {
    public enum ThemeMode {
        DayLight,
        Night
    }

    /** The chapter being read, by its index in the book's table of contents. */
    public static final class ReadProgress {
        public int chapterIndex;
    }

    /** Asked for a chapter the engine can't move to by itself (not downloaded or not bought). */
    public interface ChapterRequestListener {
        void onChapterRequested(int index);
    }

    private static EpubReaderManager instance;
    private ChapterRequestListener chapterRequestListener;

    private EpubReaderManager() {
    }

    public static EpubReaderManager getInstance() {
        if (instance == null)
            instance = new EpubReaderManager();
        return instance;
    }

    public ChapterRequestListener getChapterRequestListener() {
        return chapterRequestListener;
    }

    public void setChapterRequestListener(ChapterRequestListener listener) {
        this.chapterRequestListener = listener;
    }
}
