/*
 * On any focus change of the search field, whether focus was gained or lost, enables the search
 * control only when the field's text is not blank according to ChapterCache.isBlank.
 */
package com.sollalix.zhuishushenqi.ui.search;

import android.view.View;

import base.common.util.prefs.ChapterCache;

final class SearchFocusListener implements View.OnFocusChangeListener {
	private SearchActivity activity;

	SearchFocusListener(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onFocusChange(View view, boolean hasFocus) {
		activity.setSearchEnabled(
				!ChapterCache.isBlank(activity.searchInput.getText().toString()));
	}
}
