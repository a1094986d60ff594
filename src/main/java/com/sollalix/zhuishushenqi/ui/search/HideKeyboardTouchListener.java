/*
 * Hides the soft keyboard on any touch of the attached view; returning false leaves the event
 * unconsumed, so the view's own touch handling still runs.
 */
package com.sollalix.zhuishushenqi.ui.search;

import android.view.MotionEvent;
import android.view.View;

final class HideKeyboardTouchListener implements View.OnTouchListener {
	private SearchActivity activity;

	HideKeyboardTouchListener(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		activity.hideKeyboard();
		return false;
	}
}
