/*
 * Layout that lets the user drag its body view down to show a header and start a refresh. The
 * adapter supplies both views. The header sits just above the top edge and comes into view as the
 * layout scrolls by -pullDistance. dispatchTouchEvent tracks the drag, reports progress to the
 * adapter as a percentage, and on release either starts a refresh or snaps back. A refresh lasts
 * until scheduleReset posts ResetRunnable.
 */
package m.framework.ui.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

public class PullToRefreshView extends RelativeLayout {
	private PullToRefreshAdapter adapter;
	private int pullDistance;
	private int headerHeight;
	private float lastTouchY;
	private View headerView;
	private View bodyView;
	boolean refreshing;
	private long refreshStartTime;
	private Runnable resetRunnable;

	public PullToRefreshView(Context context) {
		super(context);
		initRunnable();
	}

	public PullToRefreshView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initRunnable();
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initRunnable();
	}

	private void initRunnable() {
		resetRunnable = new ResetRunnable(this);
	}

	public void setAdapter(PullToRefreshAdapter adapterI) {
		adapter = adapterI;
		removeAllViews();
		bodyView = (View) adapter.getBodyView();
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		addView(bodyView, layoutParams);
		headerView = adapter.getHeaderView();
		// Measured with no constraint (0 is an UNSPECIFIED spec), so the header's natural height
		// sizes it and sets the pull threshold.
		headerView.measure(0, 0);
		headerHeight = headerView.getMeasuredHeight();
		layoutParams = new RelativeLayout.LayoutParams(
		        LayoutParams.WRAP_CONTENT, headerHeight);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		// A negative top margin equal to its height hides the header above the top edge until the
		// layout scrolls it into view.
		layoutParams.topMargin = -headerHeight;
		addView(headerView, layoutParams);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		// Action codes: 0 down, 1 up, 3 cancel, 2 move.
		case 0:
			lastTouchY = event.getY();
			break;
		case 1:
		case 3:
			if (!refreshing) {
				// Released past the header height: the view is pinned at that height, 100% is
				// reported and the refresh starts. Children receive a cancel instead, so the
				// release does not also act as a click.
				if (pullDistance > headerHeight) {
					pullDistance = headerHeight;
					scrollTo(0, -pullDistance);
					if (adapter != null)
						adapter.onPullDown(100);
					beginRefresh();
					event = cancelEvent(event);
				} else if (pullDistance != 0) {
					reset();
					if (adapter != null)
						adapter.onPullDown(0);
				}
				break;
			} else {
				// While a refresh is running, a release snaps back to show exactly the header.
				pullDistance = headerHeight;
				scrollTo(0, -pullDistance);
			}
			break;
		case 2:
			float currentTouchY = event.getY();
			if (refreshing || adapter.isPullReady()) {
				// Adds half the finger travel, truncated to int: a 60-pixel drag adds 30. With a
				// header of 80 and a distance of 40, the adapter is told 50.
				pullDistance += (currentTouchY - lastTouchY) / 2;
				if (pullDistance > 0) {
					scrollTo(0, -pullDistance);
					if (!refreshing && adapter != null)
						adapter.onPullDown(pullDistance * 100 / headerHeight);
					event = cancelEvent(event);
				} else {
					pullDistance = 0;
					scrollTo(0, 0);
				}
			}
			lastTouchY = currentTouchY;
			break;
		}
		return super.dispatchTouchEvent(event);
	}

	private static MotionEvent cancelEvent(MotionEvent motionEvent) {
		// A cancel at the same time and place, so children drop the gesture.
		return MotionEvent.obtain(motionEvent.getDownTime(),
				motionEvent.getEventTime(), 3, motionEvent.getX(),
				motionEvent.getY(), motionEvent.getMetaState());
	}

	private void beginRefresh() {
		refreshStartTime = System.currentTimeMillis();
		refreshing = true;
		if (adapter != null)
			adapter.onRequest();
	}

	public final void startRefresh(boolean anim) {
		pullDistance = headerHeight;
		scrollTo(0, -pullDistance);
		beginRefresh();
	}

	final void reset() {
		pullDistance = 0;
		scrollTo(0, 0);
		if (adapter != null)
			adapter.onReversed();
	}

	// keeps the refresh header visible for at least one second
	public final void scheduleReset() {
		// If the refresh started 300 ms ago, the reset is posted 700 ms later; after a second or
		// more it is posted at once.
		long deltaReverseTime = System.currentTimeMillis() - refreshStartTime;
		if (deltaReverseTime < 1000L)
			postDelayed(resetRunnable, 1000L - deltaReverseTime);
		else
			post(resetRunnable);
	}
}
