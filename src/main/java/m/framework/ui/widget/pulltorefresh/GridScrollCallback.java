package m.framework.ui.widget.pulltorefresh;

/**
 * Installed by ScrollableGridView for each offset query; onScrolled has no effect.
 */
final class GridScrollCallback implements ScrollCallback {
	private ScrollableGridView gridView;
	GridScrollCallback(ScrollableGridView gridViewI) {
		gridView = gridViewI;
	}

	@Override
	public final void onScrolled(int verticalOffset, int horizontalOffset) {
		
	}
}
