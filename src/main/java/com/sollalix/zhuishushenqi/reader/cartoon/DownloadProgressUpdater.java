/*
 * Converts the pending total from the download grid into megabytes, stores it on the activity as
 * minSpace and shows it on the download button with two decimals.
 */
package com.sollalix.zhuishushenqi.reader.cartoon;

import java.text.DecimalFormat;

final class DownloadProgressUpdater
        implements ChapterDownloadAdapter.ProgressListener
{
    private CartoonReaderDownLoadActivity activity;

    DownloadProgressUpdater(CartoonReaderDownLoadActivity paramCartoonReaderDownLoadActivity)
    {
        this.activity = paramCartoonReaderDownLoadActivity;
    }

    @Override
    public final void onProgress(int paramInt)
    {
        float f4 = paramInt;
        // The value is divided by 1024 twice: 1572864 becomes 1.5 and is shown as "1.50". The
        // "##0.00" pattern always prints at least one integer digit.
        this.activity.minSpace = (f4 / 1024.0F / 1024.0F);
        DecimalFormat localDecimalFormat = new DecimalFormat("##0.00");
        float f5 = this.activity.minSpace;
        String str = localDecimalFormat.format(f5);
        this.activity.downloadButtonText.setText("下载(" + str + "M)");
    }
}
