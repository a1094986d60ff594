/*
 * Hides the reader toolbar and menu when a touch is released near the right edge of the view.
 */
package com.sollalix.zhuishushenqi.reader;

import android.view.MotionEvent;
import android.view.View;

final class EdgeTouchListener implements View.OnTouchListener {
	private ReaderActivity activity;
	private int width;

	EdgeTouchListener(ReaderActivity activity, int width) {
		this.activity = activity;
		this.width = width;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			 // The threshold is 89.5% of the given width, truncated; e.g. width 1080 gives 966, so
			 // only x above 966 counts.
			 if (event.getX() > (int) (width * 0.895f)) {
				 activity.hideToolbar();
				 activity.setMenuShown(false);
			 }
			 break;
		}
		return true;
	}

}
