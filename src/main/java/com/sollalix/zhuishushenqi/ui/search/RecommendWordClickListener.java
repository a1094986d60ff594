/*
 * Handles taps on words in the recommendation header. As in HotWordClickListener, a word with a
 * bookId opens the book page with whereClick set to recommend, and any other word is searched by
 * its text. Unlike that listener, it logs no events and sets no clicked flag.
 */
package com.sollalix.zhuishushenqi.ui.search;

import android.content.Intent;

import com.sollalix.zhuishushenqi.ui.bookinfo.NewBookInfoActivity;
import com.sollalix.zhuishushenqi.widget.AutoFlowView;

final class RecommendWordClickListener implements AutoFlowView.OnWordClickListener {
	private SearchActivity.RecommendHeader activity;

	RecommendWordClickListener(SearchActivity.RecommendHeader activity) {
		this.activity = activity;
	}

	@Override
	public final void onWordClick(AutoFlowView.Word word) {
		if (word.bookId != null) {
			Intent intent = NewBookInfoActivity.newIntent(this.activity.activity,
					word.bookId);
			intent.putExtra("whereClick", "recommend");
			this.activity.activity.startActivity(intent);
		} else
			this.activity.activity.startSearch(word.content);
	}
}
