// Stand-in for the pull-to-refresh library the app calls com.handmark2.pulltorefresh (no registry
// serves it): wraps a refreshable view in the support library's SwipeRefreshLayout, which follows
// the pull, shows the spinner and tells this view when it is pulled far enough; the app's
// OnRefreshListener then runs, and onRefreshComplete hides the spinner again. (ultra-ptr's frame
// was tried first: its scroller posts itself with no delay, which never ends under Robolectric's
// paused main looper.)
package com.handmark2.pulltorefresh.library;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public abstract class PullToRefreshBase<T extends View> extends SwipeRefreshLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    private final T refreshableView;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> onRefreshListener;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view takes the element's own attributes (numColumns, divider, padding ...) but not
        // its id, which two views of different kinds may not share when state is saved; the
        // padding is left to the view alone.
        refreshableView = createRefreshableView(context, attrs);
        refreshableView.setId(View.NO_ID);
        setPadding(0, 0, 0, 0);
        addView(refreshableView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * A pull let go far enough turns refreshing on, and the app's listener runs then (the layout's
     * own call waits for the end of a view animation, which Robolectric never reports).
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean wasRefreshing = isRefreshing();
        boolean handled = super.onTouchEvent(ev);
        if (!wasRefreshing && isRefreshing()) {
            callRefreshListener();
        }
        return handled;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public final T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setPullToRefreshEnabled(boolean enabled) {
        setMode(enabled ? Mode.PULL_FROM_START : Mode.DISABLED);
    }

    /** Refreshing on an over-scroll fling is not offered here; pulling follows the mode alone. */
    public void setPullToRefreshOverScrollEnabled(boolean enabled) {
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.onRefreshListener = listener;
    }

    /** Shows the spinner and runs the OnRefreshListener as if the user had pulled. */
    public void setRefreshing() {
        setRefreshing(true);
        callRefreshListener();
    }

    public void onRefreshComplete() {
        setRefreshing(false);
    }

    /** A disabled view answers that its content can still scroll up, so no pull starts. */
    @Override
    public boolean canChildScrollUp() {
        return mode == Mode.DISABLED || super.canChildScrollUp();
    }

    private void callRefreshListener() {
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        }
    }
}
