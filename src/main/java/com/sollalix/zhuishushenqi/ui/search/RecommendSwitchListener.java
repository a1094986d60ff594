/*
 * Click handler inside the recommendation header; it reaches the owning SearchActivity through the
 * header's activity field and calls recommendSwitcher.switchWords().
 */
package com.sollalix.zhuishushenqi.ui.search;

import android.view.View;

final class RecommendSwitchListener implements View.OnClickListener {
	private SearchActivity.RecommendHeader activity;

	RecommendSwitchListener(SearchActivity.RecommendHeader activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.activity.recommendSwitcher.switchWords();
	}
}
