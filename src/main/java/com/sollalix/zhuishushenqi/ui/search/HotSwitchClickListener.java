/*
 * Handles the switch button for hot recommendations: it logs an analytics event and then calls the
 * activity's recommendSwitcher.switchWords().
 */
package com.sollalix.zhuishushenqi.ui.search;

import android.view.View;

import com.sollalix.zhuishushenqi.util.UmengEvents;

final class HotSwitchClickListener implements View.OnClickListener {
	private SearchActivity activity;

	HotSwitchClickListener(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		UmengEvents.trackNewSearchClick(activity, "热门推荐切换");
		activity.recommendSwitcher.switchWords();
	}
}
