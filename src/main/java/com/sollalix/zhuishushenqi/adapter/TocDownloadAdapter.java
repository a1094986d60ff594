/*
 * Binds TocDownloadSummary entries to rows showing a host name and a count of pre-read chapters,
 * so a count of 12 gives "已预读12章". The row at selectedPosition passes false to setVisible for its
 * last-select view. Nothing in this class changes selectedPosition from -1, so every row passes
 * true.
 */
package com.sollalix.zhuishushenqi.adapter;

import android.view.LayoutInflater;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.model.TocDownloadSummary;
import com.sollalix.zhuishushenqi.util.BindingAdapter;

public final class TocDownloadAdapter extends BindingAdapter
{
	private int selectedPosition = -1;

	public TocDownloadAdapter(LayoutInflater paramLayoutInflater)
	{
		super(paramLayoutInflater, R.layout.list_item_resource_download);
	}

	@Override
	protected final void bind(int paramInt, Object paramObject)
	{
		TocDownloadSummary localTocDownloadSummary = (TocDownloadSummary)paramObject;
		setText(0, localTocDownloadSummary.getHostName());
		StringBuilder localStringBuilder = new StringBuilder("已预读");
		localStringBuilder.append(localTocDownloadSummary.getCount());
		localStringBuilder.append("章");
		setText(1, localStringBuilder.toString());
		if (paramInt == this.selectedPosition)
			setVisible(2, false);
		else
			setVisible(2, true);
	}

	@Override
	protected final int[] getViewIds()
	{
		return new int[] { R.id.tv_name, R.id.tv_last_chapter, R.id.resource_list_item_last_select };
	}
}
