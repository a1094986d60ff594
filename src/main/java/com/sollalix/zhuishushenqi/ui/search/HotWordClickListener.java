/*
 * Handles a tap on a recommended hot word in SearchActivity: it marks the words as clicked, logs
 * two analytics events, and then either opens a book page or searches for the word.
 */
package com.sollalix.zhuishushenqi.ui.search;

import android.content.Intent;

import com.sollalix.zhuishushenqi.ui.bookinfo.NewBookInfoActivity;
import com.sollalix.zhuishushenqi.util.UmengEvents;
import com.sollalix.zhuishushenqi.widget.AutoFlowView;

final class HotWordClickListener implements AutoFlowView.OnWordClickListener {
	private SearchActivity activity;

	HotWordClickListener(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onWordClick(AutoFlowView.Word word) {
		if (activity.recommendWords != null)
			activity.recommendWords.clicked = true;

		UmengEvents.trackNewSearchClick(activity, "热门推荐词");
		
		UmengEvents.trackRevRecommendHotWordEvent(activity, "推荐热词点击量");
		
		// A word with a bookId opens that book's detail page, with whereClick marking the visit as
		// a recommendation; a word without one is passed to startSearch as a keyword.
		if (word.bookId != null) {
			Intent intent = NewBookInfoActivity.newIntent(activity,
					word.bookId);
			intent.putExtra("whereClick", "recommend");
			activity.startActivity(intent);
		} else
			activity.startSearch(word.content);
	}
}
