/*
 * Feeds the list's scroll events into its ListPullContent. It records whether a fling is under way
 * and forwards each scroll position. When scrolling reaches idle it refreshes the adapter, unless
 * an idle listener is set.
 */
package m.framework.ui.widget.pulltorefresh;

import android.widget.AbsListView;

final class ListScrollListener implements AbsListView.OnScrollListener {
	private ListPullContent pullContent;
	private int firstVisibleItem;
	private int visibleItemCount;

	ListScrollListener(ListPullContent content) {
		pullContent = content;
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		// 2 is SCROLL_STATE_FLING; the 0 below is SCROLL_STATE_IDLE.
		pullContent.fling = (scrollState == 2);
		if (scrollState == 0) {
			if (pullContent.osListener != null) {
				ScrollIdleListener listener = pullContent.osListener;
				return;
			}
			if (pullContent.adapter != null)
				pullContent.adapter.notifyDataSetChanged();
		}
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisible,
			int visibleCount, int totalItemCount) {
		firstVisibleItem = firstVisible;
		visibleItemCount = visibleCount;
		pullContent.onScroll(pullContent.listView, firstVisible, visibleCount, totalItemCount);
	}
}
