package com.sollalix.zhuishushenqi.ui.post;

import android.widget.AbsListView;

import com.sollalix.zhuishushenqi.util.UserManager;

/**
 * When the user starts scrolling the post, the keyboard goes away and an unsent reply is dropped.
 */
final class PostScrollListener implements AbsListView.OnScrollListener {
    AbsPostActivity activity;

    PostScrollListener(AbsPostActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState != SCROLL_STATE_TOUCH_SCROLL)
            return;
        UserManager.hideKeyboard(activity, activity.getSendEditText());
        view.post(new FocusClearRunnable(this));
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
