/*
 * Handles the keyboard's editor action on the search field. Input that is empty or only whitespace
 * shows a toast and starts nothing; any other input runs submitSearch. Both paths return true,
 * which marks the action as handled.
 */
package com.sollalix.zhuishushenqi.ui.search;

import android.view.KeyEvent;
import android.widget.TextView;

import com.sollalix.zhuishushenqi.util.ToastUtil;

final class SearchSubmitListener implements TextView.OnEditorActionListener {
	private SearchActivity activity;

	SearchSubmitListener(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onEditorAction(TextView v, int actionId,
			KeyEvent event) {
		if (activity.searchInput.getText().toString().trim().equals("")) {
			ToastUtil.showToast(activity, "请输入要搜索的关键字");
			return true;
		}
		SearchActivity.submitSearch(activity, true, true);
		return true;
	}
}
