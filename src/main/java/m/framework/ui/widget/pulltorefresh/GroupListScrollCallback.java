package m.framework.ui.widget.pulltorefresh;

/**
 * Installed by ScrollableGroupListView for each offset query; onScrolled has no effect.
 */
final class GroupListScrollCallback  implements ScrollCallback {
	private ScrollableGroupListView groupListView;

	GroupListScrollCallback(ScrollableGroupListView groupListViewI) {
		groupListView = groupListViewI;
	}

	@Override
	public final void onScrolled(int verticalOffset, int horizontalOffset) {
		
	}
}
