/*
 * Binds TocSummary entries to rows that list a source's host, its formatted update time and its
 * last chapter. Sources updated within the last hour get the red color and image level 1, and all
 * others get the normal color and level 0. setSelectedPosition picks the row whose last-select
 * view, at index 4, is passed false to setVisible.
 */
package com.sollalix.zhuishushenqi.adapter;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.model.TocSummary;
import com.sollalix.zhuishushenqi.util.BindingAdapter;
import com.sollalix.zhuishushenqi.util.DateFormatter;

import java.util.Date;

public final class TocAdapter extends BindingAdapter
{
    private final int recentColor;
    private final int normalColor;
    private int selectedPosition = -1;

    public TocAdapter(LayoutInflater paramLayoutInflater)
    {
        super(paramLayoutInflater, R.layout.list_item_resource);
        Resources localResources = paramLayoutInflater.getContext().getResources();
        this.normalColor = localResources.getColor(R.color.third_text_normal);
        this.recentColor = localResources.getColor(R.color.deprecated_red);
    }

    @Override
    protected final void bind(int paramInt, Object paramObject)
    {
        TocSummary localTocSummary = (TocSummary)paramObject;
        setText(0, localTocSummary.getHost());
        setText(1, DateFormatter.format(localTocSummary.getUpdated()));
        // Highlight sources updated within the last hour
        if (new Date().getTime() - localTocSummary.getUpdated().getTime() < 3600000L)
        {
            getView(1, TextView.class).setTextColor(this.recentColor);
            getView(2, ImageView.class).setImageLevel(1);
        }
        else
        {
            getView(1, TextView.class).setTextColor(this.normalColor);
            getView(2, ImageView.class).setImageLevel(0);
        }
        setText(3, localTocSummary.getLastChapter());
        // The selected row passes false to setVisible for the last-select view, and every other
        // row passes true.
        if (paramInt == selectedPosition)
            setVisible(4, false);
        else
            setVisible(4, true);
    }

    @Override
    protected final int[] getViewIds()
    {
        return new int[] { R.id.tv_name, R.id.tv_updated, R.id.iv_ic_updated, R.id.tv_last_chapter,
                R.id.resource_list_item_last_select };
    }

    public final void setSelectedPosition(int paramInt)
    {
        // Unlike the other adapters here, this does not call notifyDataSetChanged, so the change
        // shows only when rows are next bound.
        this.selectedPosition = paramInt;
    }
}
