package com.sollalix.zhuishushenqi.reader;

/**
 * The first of overlapping loads started: the listeners added to the reader show their progress.
 */
final class ShowProgressRunnable implements Runnable {
    private final Reader reader;

    ShowProgressRunnable(Reader reader) {
        this.reader = reader;
    }

    @Override
    public void run() {
        for (Reader.LoadStateListener listener : reader.listeners) {
            listener.onLoadStart();
        }
    }
}
