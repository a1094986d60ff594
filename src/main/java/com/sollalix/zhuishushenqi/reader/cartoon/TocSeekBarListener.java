/*
 * Moves the table-of-contents list when the dialog's seek bar changes, except while the list
 * itself is scrolling, so the bar and TocScrollListener do not fight each other.
 */
package com.sollalix.zhuishushenqi.reader.cartoon;

import android.widget.SeekBar;

final class TocSeekBarListener
        implements SeekBar.OnSeekBarChangeListener
{
    private CartoonReaderTocDialog dialog;

    TocSeekBarListener(CartoonReaderTocDialog paramCartoonReaderTocDialog)
    {
        this.dialog = paramCartoonReaderTocDialog;
    }

    public final void onProgressChanged(SeekBar paramSeekBar, int paramInt, boolean paramBoolean)
    {
        if (this.dialog.ascending)
        {
            // Progress maps inversely to a row. With max 200 and progress 150, the list selects
            // row 46, four rows above the matching item. Progress 0 and max are skipped here.
            if ((paramInt != 0) && (paramInt != paramSeekBar.getMax()) && (!this.dialog.scrolling))
                this.dialog.listView.setSelection(-4 + (this.dialog.progressBar.getMax() - paramInt));
        }
        else if ((paramInt != 0) && (paramInt != paramSeekBar.getMax()) && (!this.dialog.scrolling))
            this.dialog.listView.setSelection(-4 + (this.dialog.progressBar.getMax() - paramInt));
        // Maximum progress jumps to the first row.
        if ((paramInt == paramSeekBar.getMax()) && (!this.dialog.scrolling))
            this.dialog.listView.setSelection(0);
    }

    public final void onStartTrackingTouch(SeekBar paramSeekBar)
    {
    }

    public final void onStopTrackingTouch(SeekBar paramSeekBar)
    {
    }
}
