/*
 * Starts the download for the activity's book and toc id, then refreshes the activity. It updates
 * the download button, calls showDownloadList(false), reloads the my-download adapter and posts a
 * DownloadStartEvent on the app's EventBus, in that order, on whichever thread runs this task.
 */
package com.sollalix.zhuishushenqi.reader.cartoon;

import com.sollalix.zhuishushenqi.event.DownloadStartEvent;
import com.sollalix.zhuishushenqi.event.EventBus;

final class StartDownloadTask
        implements Runnable
{
    private CartoonReaderDownLoadActivity activity;

    StartDownloadTask(CartoonReaderDownLoadActivity paramCartoonReaderDownLoadActivity)
    {
        this.activity = paramCartoonReaderDownLoadActivity;
    }

    public final void run()
    {
        CartoonDownloadManager localCartoonDownloadManager = CartoonDownloadManager.getInstance();
        String str1 = this.activity.bookId;
        String str2 = this.activity.tocId;
        localCartoonDownloadManager.startDownload(str1, str2);
        this.activity.updateDownloadButton();
        this.activity.showDownloadList(false);
        this.activity.myDownloadAdapter.reload();
        EventBus.getInstance().post(new DownloadStartEvent());
    }
}
