/*
 * Ends a refresh: scrolls the view back, then clears its refreshing flag.
 */
package m.framework.ui.widget.pulltorefresh;

final class ResetRunnable implements Runnable {
	private PullToRefreshView view;

	ResetRunnable(PullToRefreshView refreshView) {
		view = refreshView;
	}

	@Override
	public final void run() {
		view.reset();
		view.refreshing = false;
	}
}
