package com.sollalix.zhuishushenqi.ui.tagflowlayout;

import android.view.View;

import java.util.List;

/**
 * Makes the view of each tag of a list for a TagFlowLayout.
 */
public abstract class TagFlowAdapter {
    private final List<?> items;

    public TagFlowAdapter(List<?> items) {
        this.items = items;
    }

    public int getCount() {
        return items == null ? 0 : items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public abstract View getView(DXFlowlayout parent, int position, Object item);
}
