/*
 * Searches book-help questions for a keyword and shows them in a pull-to-refresh list. search()
 * stores the keyword and starts a BookHelpSearchTask, which fetches through ApiClient and then
 * fills the adapter and picks one of four view states with showState. A pull gesture reruns search
 * with the saved keyword after one second. While a request runs, the host SearchActivity's search
 * control is disabled, and the result handler enables it again.
 */
package com.sollalix.zhuishushenqi.ui.search;

import android.os.Handler;
import android.widget.ListView;

import com.handmark2.pulltorefresh.library.PullToRefreshBase;

final class BookHelpRefreshListener
		implements PullToRefreshBase.OnRefreshListener<ListView> {

	final SearchBookHelpFragment fragment;

	BookHelpRefreshListener(SearchBookHelpFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onRefresh(PullToRefreshBase<ListView> refreshView) {
		(new Handler()).postDelayed(new BookHelpRefreshRunnable(this), 1000L);
	}
}
