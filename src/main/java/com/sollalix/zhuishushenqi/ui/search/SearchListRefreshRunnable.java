/*
 * Delayed refresh step: reruns SearchListFragment.search with the keyword the fragment holds when
 * this runs.
 */
package com.sollalix.zhuishushenqi.ui.search;

final class SearchListRefreshRunnable
		implements Runnable {

	private SearchListRefreshListener listener;

	SearchListRefreshRunnable(SearchListRefreshListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		this.listener.fragment.search(listener.fragment.keyword);
	}
}
