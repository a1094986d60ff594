/*
 * Turns a tap on a row of the hot-word ranking into a new SearchActivity, which receives the
 * tapped word in the searchKeyword extra; the click is logged first.
 */
package com.sollalix.zhuishushenqi.ui.search;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.sollalix.zhuishushenqi.model.SearchHotWords;
import com.sollalix.zhuishushenqi.util.UmengEvents;

final class HotWordItemClickListener implements
		android.widget.AdapterView.OnItemClickListener {

	private SearchHotwordActivity activity;

	HotWordItemClickListener(SearchHotwordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes the adapter directly; for a null item nothing opens, but the click
		// has still been logged.
		SearchHotWords.SearchHotWordsBean item = (SearchHotWords.SearchHotWordsBean) activity.adapter.getItem(position);
		UmengEvents.trackRevSearchHotWordEvent(activity, "热词排行榜列表页点击量");
		if (item!=null) {
			String word = item.getWord();
			Intent intent = SearchActivity.newIntent(activity);
			intent.putExtra("searchKeyword", word);
			activity.startActivity(intent);
		}
	}
}
