/*
 * Marks the group list pull-ready whenever its vertical scroll offset is zero or less, that is,
 * when it shows its top.
 */
package m.framework.ui.widget.pulltorefresh;

final class GroupListScrollCallback  implements ScrollCallback {
	private ScrollableGroupListView groupListView;

	GroupListScrollCallback(ScrollableGroupListView groupListViewI) {
		groupListView = groupListViewI;
	}

	@Override
	public final void onScrolled(int verticalOffset, int horizontalOffset) {
		groupListView.ready = verticalOffset <= 0;
	}
}
