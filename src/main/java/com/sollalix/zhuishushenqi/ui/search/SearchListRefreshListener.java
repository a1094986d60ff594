/*
 * Handles pull-to-refresh on SearchListFragment's list by posting a SearchListRefreshRunnable to a
 * Handler on the current thread, so the search reruns 1000 ms later.
 */
package com.sollalix.zhuishushenqi.ui.search;

import android.os.Handler;
import android.widget.ListView;

import com.handmark2.pulltorefresh.library.PullToRefreshBase;

final class SearchListRefreshListener
		implements PullToRefreshBase.OnRefreshListener<ListView> {

	final SearchListFragment fragment;

	SearchListRefreshListener(SearchListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onRefresh(PullToRefreshBase<ListView> refreshView) {
		(new Handler()).postDelayed(new SearchListRefreshRunnable(this), 1000L);
	}
}
