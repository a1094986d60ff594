/*
 * Pull-to-refresh content backed by a ScrollableListView. A ListScrollListener watches the list's
 * scrolling, and a ListAdapter built on this object supplies its rows. The fields are
 * package-private so the listener can set fling and read osListener and adapter.
 */
package m.framework.ui.widget.pulltorefresh;

import android.widget.ListView;

public abstract class ListPullContent extends AbstractPullContent{
	ScrollableListView listView;
	ScrollIdleListener osListener;
	public ListPullContent(PullToRefreshView view) {
		super(view);
		listView = new ScrollableListView(this.getContext());
		listView.setOnScrollListener(new ListScrollListener(this));
		adapter = new ListAdapter(this);
		listView.setAdapter(adapter);
	}

	ListAdapter adapter;
	boolean fling;

	@Override
	public Scrollable getBodyView() {
		return listView;
	}

	@Override
	public boolean isPullReady() {
		return listView.isReady();
	}

	public ListView getListView() {
		return listView;
	}

	@Override
	public boolean isFling() {
		return fling;
	}

	@Override
	public void onScroll(Scrollable view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// Also refreshes the list adapter, so the visible rows redraw.
		adapter.notifyDataSetChanged();
	}

}
