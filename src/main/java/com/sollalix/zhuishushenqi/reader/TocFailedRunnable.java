package com.sollalix.zhuishushenqi.reader;

/**
 * Runs on the reader's handler thread when no table of contents could be had.
 */
final class TocFailedRunnable implements Runnable {
    private final Reader.TocTask task;

    TocFailedRunnable(Reader.TocTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.onTocFailed();
    }
}
