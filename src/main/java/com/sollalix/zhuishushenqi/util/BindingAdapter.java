/*
 * Keeps the items in a private list and inflates one row layout per new row. When a row is
 * inflated, the ids from getViewIds are looked up once and stored as an array in the row's tag.
 * getView then makes that array the current views and calls bind, so the protected helpers used in
 * a subclass's bind act on the row being filled. The chains getViewIds→getItemViewIds and
 * bind→bindItem→bindView let a subclass override whichever name it uses.
 */
package com.sollalix.zhuishushenqi.util;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A list adapter over one row layout. A subclass names the row's views by id (getViewIds, also
 * called getItemViewIds) and fills a row in bind (also bindItem, bindView), addressing the views
 * by their index in that array.
 */
public abstract class BindingAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final int layoutResId;
    /**
     * Never null, because setItems swaps in an empty list for null.
     */
    private List<Object> items = new ArrayList<>();
    /**
     * Set only in getView, so the helpers act on the row most recently filled; they are meant for
     * use inside bind.
     */
    private View[] currentViews;

    public BindingAdapter(Activity activity, int layoutResId) {
        this(LayoutInflater.from(activity), layoutResId);
    }

    public BindingAdapter(LayoutInflater inflater, int layoutResId) {
        this.inflater = inflater;
        this.layoutResId = layoutResId;
    }

    protected int[] getViewIds() {
        return getItemViewIds();
    }

    protected int[] getItemViewIds() {
        return new int[0];
    }

    protected void bind(int position, Object item) {
        bindItem(position, item);
    }

    protected void bindItem(int position, Object item) {
        bindView(position, item);
    }

    protected void bindView(int position, Object item) {
    }

    public void setItems(List<?> list) {
        // The list is copied, so later changes to the caller's list do not show until setItems is
        // called again.
        this.items = list == null ? new ArrayList<>() : new ArrayList<Object>(list);
        notifyDataSetChanged();
    }

    public void setItems(Object[] array) {
        // A null array passes through as null and ends as an empty list.
        setItems(array == null ? null : Arrays.asList(array));
    }

    public void setData(List<?> list) {
        setItems(list);
    }

    public List<Object> getItems() {
        // Returns the adapter's own list, not a copy.
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            // Inflated with the parent for its layout params but not attached, because the list
            // view attaches rows itself.
            row = inflater.inflate(layoutResId, parent, false);
            int[] ids = getViewIds();
            View[] views = new View[ids.length];
            // views[i] matches ids[i], which is how helpers address views by index; with ids
            // {title, cover}, setText(0, …) sets the title.
            for (int i = 0; i < ids.length; i++)
                views[i] = row.findViewById(ids[i]);
            row.setTag(views);
        }
        // Recycled rows bring their own array in the tag, so the id lookups are not repeated.
        currentViews = (View[]) row.getTag();
        bind(position, getItem(position));
        return row;
    }

    protected final <T extends View> T getView(int index, Class<T> type) {
        // cast throws ClassCastException when the view at that index is not of the given type.
        return type.cast(currentViews[index]);
    }

    protected final <T extends View> T findView(int index, Class<T> type) {
        return getView(index, type);
    }

    protected final void setText(int index, CharSequence text) {
        ((TextView) currentViews[index]).setText(text);
    }

    protected final void setVisible(int index, boolean visible) {
        currentViews[index].setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    protected final void setViewVisible(int index, boolean visible) {
        setVisible(index, visible);
    }

    protected final void setHidden(int index, boolean hidden) {
        setVisible(index, !hidden);
    }
}
