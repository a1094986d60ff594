/*
 * Keeps the table-of-contents dialog's vertical seek bar in step with its list while scrolling. It
 * also records in the dialog's scrolling flag whether the list is moving, so the seek-bar listener
 * does not reposition the list mid-scroll.
 */
package com.sollalix.zhuishushenqi.reader.cartoon;

import android.widget.AbsListView;

final class TocScrollListener
        implements AbsListView.OnScrollListener
{
    private CartoonReaderTocDialog dialog;

    TocScrollListener(CartoonReaderTocDialog paramCartoonReaderTocDialog)
    {
        this.dialog = paramCartoonReaderTocDialog;
    }

    public final void onScroll(AbsListView paramAbsListView, int paramInt1, int paramInt2, int paramInt3)
    {
        if (this.dialog.ascending)
        {
            if ((paramInt1 == 0) || (paramInt1 == paramInt3 - paramInt2))
                return;
        }
        else if ((paramInt1 == 0) || (paramInt1 == paramInt3 - paramInt2))
            return;
        // Progress counts down from the list end: with 200 items and the first visible item at 50,
        // progress becomes 150. Both sort orders use the same rule, and the top position and the
        // last full page are skipped.
        int i = paramInt3 - paramInt1;
        this.dialog.progressBar.setProgress(i);
    }

    public final void onScrollStateChanged(AbsListView paramAbsListView, int paramInt)
    {
        // 0 is SCROLL_STATE_IDLE; any other state marks the list as scrolling.
        if (paramInt == 0)
        {
            CartoonReaderTocDialog localTocDialog1 = this.dialog;
            Boolean localBoolean1 = Boolean.valueOf(false);
            localTocDialog1.scrolling = localBoolean1;
            return;
        }
        CartoonReaderTocDialog localTocDialog2 = this.dialog;
        Boolean localBoolean2 = Boolean.valueOf(true);
        localTocDialog2.scrolling = localBoolean2;
    }
}
