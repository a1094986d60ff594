/*
 * Delayed task posted by BookHelpRefreshListener; when run, it repeats the book-help search with
 * the keyword the fragment holds at that moment.
 */
package com.sollalix.zhuishushenqi.ui.search;

final class BookHelpRefreshRunnable
		implements Runnable {

	private BookHelpRefreshListener listener;

	BookHelpRefreshRunnable(BookHelpRefreshListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		this.listener.fragment.search(listener.fragment.keyword);
	}
}
