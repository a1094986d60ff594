/*
 * Sets the list's ready flag only while its vertical offset is zero or negative, at the top.
 */
package m.framework.ui.widget.pulltorefresh;

final class ListScrollCallback implements ScrollCallback {
	private ScrollableListView listView;

	ListScrollCallback(ScrollableListView listViewI) {
		listView = listViewI;
	}

	@Override
	public final void onScrolled(int verticalOffset, int horizontalOffset) {
		listView.ready = verticalOffset <= 0;
	}
}
