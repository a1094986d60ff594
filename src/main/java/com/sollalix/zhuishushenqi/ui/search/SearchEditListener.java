/*
 * Sets SearchActivity.inputTouched when the search field is touched; SearchTextWatcher reads that
 * flag and resets it on the next text change.
 */
package com.sollalix.zhuishushenqi.ui.search;

import com.sollalix.zhuishushenqi.widget.SearchEditText;

final class SearchEditListener implements SearchEditText.OnSearchTextListener {
	private SearchActivity activity;

	SearchEditListener(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onInputTouched() {
		activity.inputTouched = true;
	}
}
