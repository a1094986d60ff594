/*
 * Selects the add-download tab. Its underline turns the red accent colour and the my-download
 * underline turns gray, the two tabs' checked states are swapped, and the all-chapters grid
 * replaces the my-download grid. SwitchToListTab does the mirror image, so the two must change
 * together.
 */
package com.sollalix.zhuishushenqi.reader.cartoon;

import android.view.View;

import com.sollalix.zhuishushenqi.R;

final class SwitchToDownloadTab
        implements Runnable
{
    private CartoonReaderDownLoadActivity activity;

    SwitchToDownloadTab(CartoonReaderDownLoadActivity paramCartoonReaderDownLoadActivity)
    {
        this.activity = paramCartoonReaderDownLoadActivity;
    }

    public final void run()
    {
        View localView = this.activity.addDownloadTabLine;
        int i = this.activity.getResources().getColor(R.color.btn_bg_red_zs);
        localView.setBackgroundColor(i);
        View localView1 = this.activity.myDownloadTabLine;
        int j = this.activity.getResources().getColor(R.color.bg_gray);
        localView1.setBackgroundColor(j);
        this.activity.addDownloadTab.setChecked(true);
        this.activity.myDownloadTab.setChecked(false);
        // 8 hides with View.GONE and 0 shows with View.VISIBLE, so only the all-chapters grid
        // takes up layout space.
        this.activity.myDownloadGrid.setVisibility(8);
        this.activity.allChapterGrid.setVisibility(0);
    }
}
