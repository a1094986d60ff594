/*
 * Runs the delayed refresh by calling SearchBookFragment.search with the fragment's monthlySearch
 * and refresh flags, read when it runs rather than when it was posted.
 */
package com.sollalix.zhuishushenqi.ui.search;

final class BookRefreshRunnable
implements Runnable {

	private BookRefreshListener listener;

	BookRefreshRunnable(BookRefreshListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		this.listener.fragment.search(listener.fragment.monthlySearch, listener.fragment.refresh);
	}
}
