// Stand-in for the pull-to-refresh library the app calls com.handmark2.pulltorefresh (no registry
// serves it): wraps a refreshable view under the served ultra-ptr PtrClassicFrameLayout, which draws
// the header, follows the pull and tells this view when it is pulled past the header; the app's
// OnRefreshListener then runs, and onRefreshComplete closes the header again.
package com.handmark2.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public abstract class PullToRefreshBase<T extends View> extends PtrClassicFrameLayout implements PtrHandler {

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
        // The view takes the element's own attributes (numColumns, divider ...) but not its id,
        // which two views of different kinds may not share when state is saved.
        refreshableView = createRefreshableView(context, attrs);
        refreshableView.setId(View.NO_ID);
        addView(refreshableView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setPtrHandler(this);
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

    /** Opens the header and runs the OnRefreshListener as if the user had pulled. */
    public void setRefreshing() {
        autoRefresh();
    }

    public void onRefreshComplete() {
        refreshComplete();
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return mode != Mode.DISABLED && PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        }
    }
}
