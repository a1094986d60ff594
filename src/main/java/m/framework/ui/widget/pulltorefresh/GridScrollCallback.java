/*
 * Marks the grid pull-ready whenever its vertical scroll offset is zero or less, that is, at the
 * top.
 */
package m.framework.ui.widget.pulltorefresh;

final class GridScrollCallback implements ScrollCallback {
	private ScrollableGridView gridView;
	GridScrollCallback(ScrollableGridView gridViewI) {
		gridView = gridViewI;
	}

	@Override
	public final void onScrolled(int verticalOffset, int horizontalOffset) {
		gridView.ready = verticalOffset <= 0;
	}
}
