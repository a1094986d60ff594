package com.sollalix.zhuishushenqi.reader;

/**
 * Loads the reader's table of contents on the calling thread and reports to the callback on the
 * reader's handler thread.
 */
final class TocLoadRunnable implements Runnable {
    private final Reader reader;
    private final boolean force;
    private final Reader.TocCallback callback;

    TocLoadRunnable(Reader reader, boolean force, Reader.TocCallback callback) {
        this.reader = reader;
        this.force = force;
        this.callback = callback;
    }

    @Override
    public void run() {
        reader.new TocTask(force) {
            @Override
            public void onTocLoaded() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onTocFailed() {
                if (callback != null) {
                    callback.onFailure();
                }
            }
        }.run();
    }
}
