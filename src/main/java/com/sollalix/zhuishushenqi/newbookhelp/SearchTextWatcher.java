/*
 * Watches edits to the search input. Each change clears pendingSearch, and after the edit the
 * clear button is shown only when the text is non-blank.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import android.text.Editable;
import android.text.TextWatcher;

import base.common.util.prefs.ChapterCache;

final class SearchTextWatcher implements TextWatcher {

	private BookHelpSearchActivity activity;
	
	SearchTextWatcher(BookHelpSearchActivity paramBookHelpSearchActivity) {
		this.activity = paramBookHelpSearchActivity;
	}

	public final void afterTextChanged(Editable paramEditable) {
		// Blankness is judged by ChapterCache.isBlank on the whole edited text, the same test
		// SearchFocusChangeListener applies.
		BookHelpSearchActivity.updateClearButton(this.activity, !ChapterCache.isBlank(paramEditable.toString()));
	}

	public final void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3){}

	public final void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {
		// pendingSearch is set to null on every change, so any value held there from before the
		// edit is dropped.
		this.activity.pendingSearch = null;
	}
}
