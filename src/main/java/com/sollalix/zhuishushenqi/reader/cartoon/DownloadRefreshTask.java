/*
 * Runnable that refreshes the activity's two download grids when a progress event belongs to the
 * book the activity shows. Once the downloaded count equals the total count, it resets the
 * download button label. Events for other books are dropped.
 */
package com.sollalix.zhuishushenqi.reader.cartoon;

import com.sollalix.zhuishushenqi.event.DownloadProgressEvent;

final class DownloadRefreshTask
        implements Runnable
{
    private CartoonReaderDownLoadActivity activity;
    private DownloadProgressEvent event;

    DownloadRefreshTask(CartoonReaderDownLoadActivity paramCartoonReaderDownLoadActivity, DownloadProgressEvent paramDownloadProgressEvent)
    {
        this.activity = paramCartoonReaderDownLoadActivity;
        this.event = paramDownloadProgressEvent;
    }

    public final void run()
    {
        // Any exception, such as one from a null field, is swallowed silently.
        try
        {
            CartoonReaderDownLoadActivity localCartoonReaderDownLoadActivity = this.activity;
            String str = localCartoonReaderDownLoadActivity.bookId;
            String localObject = this.event.getBookId();
            boolean bool = str.equals(localObject);
            if (!bool)
                return;
            // Both grids are redrawn on every matching event, not only when downloading completes.
            this.activity.myDownloadAdapter.notifyDataSetChanged();
            this.activity.allChapterAdapter.notifyDataSetChanged();
            int m = this.event.getDownloadedCount();
            int n = this.event.getTotalCount();
            // Example: 3 of 10 downloaded keeps the current label, while 10 of 10 restores the
            // plain download label.
            if (m != n)
                return;
            this.activity.downloadButtonText.setText("下载");
            return;
        }
        catch (Exception localException)
        {
        }
    }
}
