/*
 * Watches the search field's text. Each change clears the selected word and, when the change
 * followed a touch and the search mode is 0, refilters the suggestion adapter. After each edit,
 * the search control is enabled only for non-blank text and any visible suggestions view is
 * hidden.
 */
package com.sollalix.zhuishushenqi.ui.search;

import android.text.Editable;
import android.view.View;

import base.common.util.prefs.ChapterCache;

import java.util.Calendar;

final class SearchTextWatcher implements android.text.TextWatcher {
	private SearchActivity activity;

	SearchTextWatcher(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
		SearchActivity.setSelectedWord(activity, null);
		if (activity.inputTouched
				&& SearchActivity.getSearchMode(activity) == 0) {
			// The filter gets the current time in milliseconds as its constraint, not the typed
			// text.
			String timestamp = String.valueOf(Calendar
					.getInstance().getTimeInMillis());
			activity.suggestionAdapter
					.getFilter().filter(timestamp);
		}
		// Reset on every change, so only the first change after a touch triggers filtering.
		activity.inputTouched = false;
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public final void afterTextChanged(Editable s) {
		activity.setSearchEnabled(!ChapterCache.isBlank(s.toString()));
		if (activity.suggestionsView != null && activity.suggestionsView.getVisibility() == View.VISIBLE)
			activity.suggestionsView.setVisibility(View.GONE);
	}
}
