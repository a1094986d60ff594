/*
 * Runs when a chapter download succeeds. It refreshes the download button, rebuilds the
 * my-downloads list from the downloader's lists and redraws the all-chapters grid.
 */
package com.sollalix.zhuishushenqi.reader.cartoon;

import com.sollalix.zhuishushenqi.event.DownloadSuccessEvent;

/** A download finished: the button and both grids show the new state. */
final class SuccessEventTask implements Runnable {
    private CartoonReaderDownLoadActivity activity;
    private DownloadSuccessEvent event;

    SuccessEventTask(CartoonReaderDownLoadActivity activity, DownloadSuccessEvent event) {
        this.activity = activity;
        this.event = event;
    }

    @Override
    public void run() {
        activity.updateDownloadButton();
        activity.myDownloadAdapter.reload();
        activity.allChapterAdapter.notifyDataSetChanged();
    }
}
