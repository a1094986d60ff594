package com.sollalix.zhuishushenqi.reader;

/**
 * Runs on the reader's handler thread once the table of contents is applied.
 */
final class TocLoadedRunnable implements Runnable {
    private final Reader.TocTask task;

    TocLoadedRunnable(Reader.TocTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.onTocLoaded();
    }
}
