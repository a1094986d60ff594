/*
 * On every focus change of the search input, whether it gains or loses focus, shows or hides the
 * clear button according to whether the current text is non-blank, as judged by
 * ChapterCache.isBlank.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import android.view.View;

import base.common.util.prefs.ChapterCache;

final class SearchFocusChangeListener implements View.OnFocusChangeListener {
	
	private BookHelpSearchActivity activity;
	
	SearchFocusChangeListener(BookHelpSearchActivity paramBookHelpSearchActivity) {
		this.activity = paramBookHelpSearchActivity;
	}

	public final void onFocusChange(View paramView, boolean paramBoolean) {
		BookHelpSearchActivity.updateClearButton(this.activity, !ChapterCache.isBlank(this.activity.searchInput.getText()
				.toString()));
	}
}
