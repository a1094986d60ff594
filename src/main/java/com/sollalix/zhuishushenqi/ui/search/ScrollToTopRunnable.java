/*
 * Posted by a BookSearchTask to move SearchBookFragment's list back to its first row; it does
 * nothing while the fragment's listView is null.
 */
package com.sollalix.zhuishushenqi.ui.search;

final class ScrollToTopRunnable
implements Runnable {

	private SearchBookFragment.BookSearchTask listener;

	ScrollToTopRunnable(SearchBookFragment.BookSearchTask listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {

		if (this.listener.fragment.listView != null) {
			this.listener.fragment.listView.setSelectionAfterHeaderView();
			this.listener.fragment.listView.setSelection(0);
		}
	}
}
