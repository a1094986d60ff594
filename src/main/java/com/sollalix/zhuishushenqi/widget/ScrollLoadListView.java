package com.sollalix.zhuishushenqi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list of a post screen; the screen sets its own scroll listener to load and to clear input.
 */
public class ScrollLoadListView extends ListView {

    public ScrollLoadListView(Context context) {
        super(context);
    }

    public ScrollLoadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
