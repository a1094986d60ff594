package com.sollalix.zhuishushenqi.view.stickheaderlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;

/**
 * A page's body under the stuck header: it holds the page's list and tells whether the list is
 * scrolled to its top.
 */
public class PlaceHoderHeaderLayout extends FrameLayout {

    public PlaceHoderHeaderLayout(Context context) {
        super(context);
    }

    public PlaceHoderHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private AbsListView getListView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof AbsListView)
                return (AbsListView) child;
        }
        return null;
    }

    public void setOnListViewScrollListener(AbsListView.OnScrollListener listener) {
        getListView().setOnScrollListener(listener);
    }

    public boolean isAtTop() {
        AbsListView list = getListView();
        return list == null || list.getVisibility() != VISIBLE || !list.canScrollVertically(-1);
    }
}
