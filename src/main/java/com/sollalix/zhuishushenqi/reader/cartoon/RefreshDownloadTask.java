package com.sollalix.zhuishushenqi.reader.cartoon;

/** Draws the my-downloads grid again from the downloader's lists. */
final class RefreshDownloadTask implements Runnable {
    private CartoonReaderDownLoadActivity activity;

    RefreshDownloadTask(CartoonReaderDownLoadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.myDownloadAdapter.reload();
    }
}
