/*
 * Forwards each scroll change to one optional callback after the ScrollView has handled it; the
 * callback gets no offsets and must read the position itself, and setting a new one replaces the
 * old.
 */
package com.sollalix.zhuishushenqi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that tells one listener whenever it scrolls.
 */
public class ListenedScrollView extends ScrollView {
    private ScrollCallback scrollCallback;

    public ListenedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollListener(ScrollCallback scrollCallback) {
        this.scrollCallback = scrollCallback;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollCallback != null) {
            scrollCallback.onScrollChanged();
        }
    }

    public interface ScrollCallback {
        void onScrollChanged();
    }
}
