/*
 * Deferred search start for SearchActivity: it runs prepareSearch first, then search with the
 * given forceRefresh flag and the search mode read when it runs.
 */
package com.sollalix.zhuishushenqi.ui.search;

final class SearchActivityRunnable
implements Runnable {

	private SearchActivity activity;
	private boolean forceRefresh;

	SearchActivityRunnable(SearchActivity activity, boolean forceRefresh) {
		this.activity = activity;
		this.forceRefresh = forceRefresh;
	}

	@Override
	public final void run() {
		activity.prepareSearch();
		activity.search(forceRefresh, SearchActivity.getSearchMode(activity));
	}
}
