/*
 * Runnable that reacts to a download-queue event. When the event's book id differs from the
 * activity's bookId, it shows a short toast and sets the download button to a waiting label; a
 * matching id does nothing.
 */
package com.sollalix.zhuishushenqi.reader.cartoon;

import android.widget.Toast;

import com.sollalix.zhuishushenqi.event.DownloadQueueEvent;

final class DownloadQueueToastTask
        implements Runnable
{
    private CartoonReaderDownLoadActivity activity;
    private DownloadQueueEvent event;

    DownloadQueueToastTask(CartoonReaderDownLoadActivity paramCartoonReaderDownLoadActivity, DownloadQueueEvent paramDownloadQueueEvent)
    {
        this.activity = paramCartoonReaderDownLoadActivity;
        this.event = paramDownloadQueueEvent;
    }

    public final void run()
    {
        try
        {
            CartoonReaderDownLoadActivity localCartoonReaderDownLoadActivity = this.activity;
            String str = localCartoonReaderDownLoadActivity.bookId;
            String localObject = this.event.getBookId();
            // A null activity bookId throws here, and the empty catch swallows the exception, so
            // nothing is shown.
            boolean bool = str.equals(localObject);
            if (bool)
                return;
            // Duration 0 is Toast.LENGTH_SHORT.
            Toast.makeText(this.activity, "已加入下载队列", 0).show();
            this.activity.downloadButtonText.setText("等待下载");
            return;
        }
        catch (Exception localException)
        {
        }
    }
}
