/*
 * Holds the single ReadProgress of the reading under way. It is created lazily on the first
 * getInstance call and handed out by reference, so callers update it in place.
 */
package com.sdk;

/**
 * The reading going on: where it is.
 */
public final class ReadingSession {
    private static ReadingSession instance;
    private final EpubReaderManager.ReadProgress progress = new EpubReaderManager.ReadProgress();

    private ReadingSession() {
    }

    public static ReadingSession getInstance() {
        if (instance == null)
            instance = new ReadingSession();
        return instance;
    }

    public EpubReaderManager.ReadProgress getProgress() {
        return progress;
    }
}
