/*
 * Updates the download screen's bar and text from an image progress event. Any other kind of
 * progress event is ignored.
 */
package com.sollalix.zhuishushenqi.reader.cartoon;

import com.sollalix.zhuishushenqi.event.BookProgressEvent;
import com.sollalix.zhuishushenqi.event.ImageProgressEvent;

/**
 * Shows the book's download progress: the chapters done of all, and the page of the chapter now
 * downloading.
 */
final class ProgressEventTask implements Runnable {
    private CartoonReaderDownLoadActivity activity;
    private BookProgressEvent event;

    ProgressEventTask(CartoonReaderDownLoadActivity activity, BookProgressEvent event) {
        this.activity = activity;
        this.event = event;
    }

    @Override
    public void run() {
        if (!(event instanceof ImageProgressEvent))
            return;
        ImageProgressEvent progress = (ImageProgressEvent) event;
        // The total is at least 1, so the percentage never divides by zero.
        int total = Math.max(progress.getTotalCount(), 1);
        // An integer percentage, rounded down: 3 of 8 chapters gives 37.
        activity.downloadProgressBar.setProgress(progress.getDownloadedCount() * 100 / total);
        String text = "已下载" + progress.getDownloadedCount() + "/" + progress.getTotalCount() + "话";
        // The page part is added only when the chapter's page count is known. The index is
        // zero-based, so index 4 of 20 shows 5/20.
        if (progress.getImageCount() > 0)
            text += "  第" + (progress.getImageIndex() + 1) + "/" + progress.getImageCount() + "页";
        activity.downloadProgressText.setText(text);
    }
}
