/*
 * Flips the table-of-contents sort order on each tap. It loads the chapter list for the current
 * ascending flag, swaps the sort icon, logs an analytics event and inverts the flag. It then
 * scrolls the list and seek bar to the current chapter in the new order and saves the flag in
 * ChapterCache under IsTocSortDown.
 */
package com.sollalix.zhuishushenqi.reader.cartoon;

import android.app.Activity;
import android.view.View;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.util.UmengEvents;
import com.sollalix.zhuishushenqi.view.VerticalSeekBar;
import base.common.util.prefs.ChapterCache;

final class TocSortClickListener
        implements View.OnClickListener
{
    private CartoonReaderTocDialog dialog;

    TocSortClickListener(CartoonReaderTocDialog paramCartoonReaderTocDialog)
    {
        this.dialog = paramCartoonReaderTocDialog;
    }

    public final void onClick(View paramView)
    {
        // Number of rows kept above the current chapter when the list scrolls to it.
        int i = 4;
        Activity localObject;
        String str;
        // The branch uses the flag's old value: when it is true, the ascending list is loaded and
        // the flag becomes false afterwards.
        if (this.dialog.ascending)
        {
            this.dialog.chapterAdapter.setChapters(this.dialog.ascendingChapters());
            this.dialog.chapterAdapter.notifyDataSetChanged();
            this.dialog.sortIcon.setImageResource(R.drawable.toc_sort_up);
            localObject = this.dialog.getActivity();
            str = "目录正序";
        }
        else
        {
            this.dialog.chapterAdapter.setChapters(this.dialog.descendingChapters());
            this.dialog.chapterAdapter.notifyDataSetChanged();
            this.dialog.sortIcon.setImageResource(R.drawable.toc_sort_down);
            localObject = this.dialog.getActivity();
            str = "目录倒序";
        }
        UmengEvents.trackRevCatelogRelevantEvent(localObject, str);
        boolean bool = !this.dialog.ascending;
        // From here on, ascending holds the inverted value, which the positioning below and the
        // saved preference use.
        this.dialog.ascending = Boolean.valueOf(bool);
        if (this.dialog.chapterList != null)
        {
            int n = this.dialog.currentIndex;
            // A currentIndex of -1 means no current chapter, so the list just goes to the top.
            if (n == -1)
            {
                this.dialog.listView.setSelection(0);
            }
            else if (this.dialog.ascending.booleanValue())
            {
                // Example: with currentIndex 30, the list selects reversedIndex(30) minus 4,
                // clamped at 0, and the seek bar gets 30.
                this.dialog.listView.setSelection(Math.max(this.dialog.reversedIndex(n) - i, 0));
                VerticalSeekBar localVerticalSeekBar1 = this.dialog.progressBar;
                int m = Math.max(n, 0);
                localVerticalSeekBar1.setProgress(m);
            }
            else
            {
                // Example: currentIndex 30 selects row 26 and sets the bar to reversedIndex(30);
                // currentIndex 2 clamps the selection to row 0.
                this.dialog.listView.setSelection(Math.max(n - i, 0));
                VerticalSeekBar localVerticalSeekBar2 = this.dialog.progressBar;
                int j = this.dialog.reversedIndex(n);
                int k = Math.max(j, 0);
                localVerticalSeekBar2.setProgress(k);
            }
        }
        android.content.Context localContext = ZSReaderSDK.getApp();
        String str2 = "IsTocSortDown";
        boolean bool2 = this.dialog.ascending.booleanValue();
        // Saved after the inversion, so the stored value matches the flag the next tap will read.
        ChapterCache.putBoolean(localContext, str2, bool2);
    }
}
