package com.sollalix.zhuishushenqi.reader;

/**
 * The last of overlapping loads ended: the listeners added to the reader hide their progress.
 */
final class HideProgressRunnable implements Runnable {
    private final Reader reader;

    HideProgressRunnable(Reader reader) {
        this.reader = reader;
    }

    @Override
    public void run() {
        for (Reader.LoadStateListener listener : reader.listeners) {
            listener.onLoadFinish();
        }
    }
}
