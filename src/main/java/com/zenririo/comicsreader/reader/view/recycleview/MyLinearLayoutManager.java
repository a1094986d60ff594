package com.zenririo.comicsreader.reader.view.recycleview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * The list's layout manager; it lays pages out a screen ahead so the next page is loading before
 * it scrolls in.
 */
public class MyLinearLayoutManager extends LinearLayoutManager {
    public MyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    protected int getExtraLayoutSpace(android.support.v7.widget.RecyclerView.State state) {
        return getHeight();
    }
}
