/*
 * Clears the stored search history through SearchActivity and then logs the click under two
 * analytics events; the history is cleared before either event is sent.
 */
package com.sollalix.zhuishushenqi.ui.search;

import android.view.View;

import com.sollalix.zhuishushenqi.util.UmengEvents;

final class ClearHistoryClickListener implements View.OnClickListener {
	private SearchActivity activity;

	ClearHistoryClickListener(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		SearchActivity.clearSearchHistory(activity);
		UmengEvents.trackNewSearchClick(activity, "清空搜索历史");
		
		UmengEvents.trackRevSearchHistoryEvent(activity, "清空搜索历史点击量");
	}
}
