/*
 * Generic BaseAdapter base that holds a list of items and reports its size and elements, using
 * each item's position as its id. It refreshes attached views whenever new items are set.
 */
package com.sollalix.zhuishushenqi.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class ListBaseAdapter<T> extends BaseAdapter
{
    private List<T> items = new ArrayList();

    public void setItems(List<T> paramList)
    {
        if (paramList == null)
            return;
        // The caller's list is kept by reference, so later changes to it show on the next refresh;
        // null is ignored and keeps the old items.
        this.items = paramList;
        notifyDataSetChanged();
    }

    public void setItems(T[] paramArrayOfT)
    {
        if (paramArrayOfT == null)
            return;
        // Clears and refills the current list in place, so a list passed earlier to setItems(List)
        // is itself emptied and refilled.
        this.items.clear();
        int i = paramArrayOfT.length;
        for (int j = 0; j < i; j++)
            this.items.add(paramArrayOfT[j]);
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return this.items.size();
    }

    @Override
    public T getItem(int paramInt)
    {
        return this.items.get(paramInt);
    }

    public final List<T> getItems()
    {
        return this.items;
    }

    @Override
    public long getItemId(int paramInt)
    {
        return paramInt;
    }
}
