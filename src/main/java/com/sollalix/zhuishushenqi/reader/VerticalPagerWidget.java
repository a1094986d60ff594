package com.sollalix.zhuishushenqi.reader;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pager of the up-and-down page mode: a tap anywhere is reported as 0 (the menu).
 */
public class VerticalPagerWidget extends VerticalViewPager {
    private PagerWidget.OnItemClickListener itemClickListener;

    public VerticalPagerWidget(Context context) {
        super(context);
    }

    public VerticalPagerWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemClickListener(PagerWidget.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    void onTap(float x, float y) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(0);
        }
    }
}
