/*
 * On a pull-to-refresh of the book result list, posts a BookRefreshRunnable to a Handler on the
 * current thread, so SearchBookFragment searches again after 1000 ms.
 */
package com.sollalix.zhuishushenqi.ui.search;

import android.os.Handler;
import android.widget.ListView;

import com.handmark2.pulltorefresh.library.PullToRefreshBase;

final class BookRefreshListener
implements PullToRefreshBase.OnRefreshListener<ListView> {

	final SearchBookFragment fragment;

	BookRefreshListener(SearchBookFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onRefresh(PullToRefreshBase<ListView> refreshView) {
		(new Handler()).postDelayed(new BookRefreshRunnable(this), 1000L);
	}
}
