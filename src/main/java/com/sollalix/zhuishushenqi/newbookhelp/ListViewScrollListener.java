package com.sollalix.zhuishushenqi.newbookhelp;

import android.widget.AbsListView;

/**
 * Loads the next page of a tab's questions when its last row comes into view.
 */
final class ListViewScrollListener implements AbsListView.OnScrollListener {
	private BookHelpFragment fragment;

	ListViewScrollListener(BookHelpFragment fragment) {
		this.fragment = fragment;
	}

	public final void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount)
			fragment.loadMore();
	}
}
