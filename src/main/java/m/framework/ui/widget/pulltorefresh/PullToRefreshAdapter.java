package m.framework.ui.widget.pulltorefresh;

import android.content.Context;
import android.view.View;

/**
 * Supplies the body and the header of a {@link PullToRefreshView} and hears its pull: onPullDown
 * with the pulled share of the header height in percent, onRequest when a release past the header
 * starts a refresh, onReversed when the header has gone back.
 */
public abstract class PullToRefreshAdapter {
	private PullToRefreshView view;

	public PullToRefreshAdapter(PullToRefreshView viewI) {
		view = viewI;
	}

	public Context getContext() {
		return view.getContext();
	}

	public abstract Scrollable getBodyView();

	public abstract View getHeaderView();

	public boolean isPullReady() {
		return getBodyView().isReady();
	}

	public abstract void onPullDown(int percent);

	public abstract void onRequest();

	public abstract void onReversed();

	/**
	 * Called when new data has arrived; ends a running refresh.
	 */
	public void notifyDataSetChanged() {
		if (view.refreshing)
			view.scheduleReset();
	}
}
