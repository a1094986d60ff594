/*
 * Ties the answer input's focus to the bottom bar and keyboard. Gaining focus shows bottomBar only
 * while the input method is active; losing focus hides the keyboard and removes the bar from the
 * layout.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import android.view.View;

import com.sollalix.zhuishushenqi.util.DebugLogger;

final class AnswerFocusChangeListener implements View.OnFocusChangeListener {
	
	private AddAnswerActivity activity;
	
	AnswerFocusChangeListener(AddAnswerActivity paramAddAnswerActivity)
	{
		this.activity = paramAddAnswerActivity;
	}
	
	public final void onFocusChange(View paramView, boolean paramBoolean) {
		if (paramBoolean) {
			DebugLogger.debug("Milo", "获取焦点》》》》》》");
			// When no input method is active, the bar's visibility is left as it was.
			if (!this.activity.inputMethodManager.isActive())
				return;
			this.activity.bottomBar.setVisibility(View.VISIBLE);
		} else {
			DebugLogger.debug("Milo", "失去焦点》》》》》》");
			// The keyboard is hidden before the bar is set to GONE, so both disappear together
			// when focus leaves.
			this.activity.inputMethodManager.hideSoftInputFromWindow(
					this.activity.answerInput.getWindowToken(), 0);
			this.activity.bottomBar.setVisibility(View.GONE);
		}
	}
}
