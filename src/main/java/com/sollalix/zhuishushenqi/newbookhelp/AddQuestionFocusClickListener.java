/*
 * Click listener that moves focus to the activity's searchInput and opens the soft keyboard for
 * it.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class AddQuestionFocusClickListener implements View.OnClickListener {
	private AddQuestionActivity activity;
	AddQuestionFocusClickListener(AddQuestionActivity paramAddQuestionActivity)
	{
		this.activity = paramAddQuestionActivity;
	}
	
	public final void onClick(View paramView) {
		this.activity.searchInput.requestFocus();
		// Focus is requested first so the keyboard targets the field. SHOW_FORCED opens the
		// keyboard even when the user has not explicitly asked for it.
		this.activity.inputMethodManager.showSoftInput(this.activity.searchInput, InputMethodManager.SHOW_FORCED);
	}
}
