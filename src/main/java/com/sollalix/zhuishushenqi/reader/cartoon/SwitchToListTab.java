/*
 * Selects the my-download tab. Its underline turns the red accent colour and the add-download
 * underline turns gray, the checked states are swapped, and the my-download grid replaces the
 * all-chapters grid. SwitchToDownloadTab does the mirror image.
 */
package com.sollalix.zhuishushenqi.reader.cartoon;

import android.view.View;

import com.sollalix.zhuishushenqi.R;

final class SwitchToListTab
        implements Runnable
{
    private CartoonReaderDownLoadActivity activity;

    SwitchToListTab(CartoonReaderDownLoadActivity paramCartoonReaderDownLoadActivity)
    {
        this.activity = paramCartoonReaderDownLoadActivity;
    }

    public final void run()
    {
        View localView = this.activity.addDownloadTabLine;
        int i = this.activity.getResources().getColor(R.color.bg_gray);
        localView.setBackgroundColor(i);
        View localView1 = this.activity.myDownloadTabLine;
        int j = this.activity.getResources().getColor(R.color.btn_bg_red_zs);
        localView1.setBackgroundColor(j);
        this.activity.addDownloadTab.setChecked(false);
        this.activity.myDownloadTab.setChecked(true);
        // 0 is View.VISIBLE and 8 is View.GONE, so only the my-download grid takes up layout
        // space.
        this.activity.myDownloadGrid.setVisibility(0);
        this.activity.allChapterGrid.setVisibility(8);
    }
}
