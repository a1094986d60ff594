/*
 * Links the dialog's seek bar to its table-of-contents list, with the thumb running opposite to
 * row order, and skips updates while the dialog marks its list as scrolling.
 */
package com.sollalix.zhuishushenqi.reader.epub;

import android.widget.SeekBar;

final class TocSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	private EpubReaderTocDialog tocDialog;

	TocSeekBarListener(EpubReaderTocDialog tocDialog) {
		this.tocDialog = tocDialog;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (this.tocDialog.sortDescending) {
			if ((progress != 0) && (progress != seekBar.getMax()) && (!this.tocDialog.scrolling)) {
				// Between 0 and max, the row is max minus progress minus 4, using progressSeek's
				// max; e.g. max 100 and progress 30 select row 66.
				this.tocDialog.tocList.setSelection(this.tocDialog.progressSeek.getMax() - progress - 4);
			}
		} else if ((progress != 0) && (progress != seekBar.getMax()) && (!this.tocDialog.scrolling)) {
			this.tocDialog.tocList.setSelection(this.tocDialog.progressSeek.getMax() - progress - 4);
		}
		// The end of the bar jumps to the first row; progress 0 leaves the selection alone.
		if ((progress == seekBar.getMax()) && (!this.tocDialog.scrolling)) {
			this.tocDialog.tocList.setSelection(0);
		}
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
		// This method is a no-op
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
		// This method is a no-op
	}
}
