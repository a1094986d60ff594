/*
 * Binds a book search result: cover, title, author, a colored HTML line with popularity and reader
 * retention, and three flags shown or hidden from the BookSummary. Slot numbers are positions in
 * the getViewIds array.
 */
package com.sollalix.zhuishushenqi.adapter;

import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.model.BookSummary;
import com.sollalix.zhuishushenqi.util.BindingAdapter;
import com.sollalix.zhuishushenqi.widget.CoverView;

public final class SearchResultAdapter extends BindingAdapter
{
  public SearchResultAdapter(LayoutInflater inflater)
  {
    super(inflater, R.layout.list_item_search_result);
  }

  @Override
  protected final int[] getViewIds()
  {
    return new int[] { R.id.iv_cover, R.id.tv_title, R.id.tv_short_intro, R.id.prom_label, R.id.tv_intro, R.id.tv_author, R.id.month_tag };
  }

  public final BookSummary getSummary(int position)
  {
    // Casts getItem's result, so every item in the data must be a BookSummary.
    return (BookSummary)getItem(position);
  }

  @Override
  protected final void bindItem(int position, Object item)
  {
    BookSummary summary = (BookSummary)item;
    try
    {
      findView(0, CoverView.class).setImageUrl(summary.getFullCover(), R.drawable.cover_default);
      setText(1, summary.getTitle());
      StringBuilder html = new StringBuilder("<font color='#FC5D33'>");
      html.append(summary.getLatelyFollower());
      html.append("</font><font color= '#b2b2b2'>人气   </font><font color='#FC5D33'>");
      // Retention is formatted to one decimal with a percent sign, so 45.678 becomes 45.7%.
      html.append(String.format("%.1f%%", new Object[] { Float.valueOf(summary.getRetentionRatio()) }));
      html.append("</font><font color= '#b2b2b2'>读者留存</font>");
      setText(2, Html.fromHtml(html.toString()));
      // The promotion label is hidden when the link is null or empty.
      setHidden(3, TextUtils.isEmpty(summary.getPromLink()));
      // The intro view is shown only for the content type "picture".
      setHidden(4, !"picture".equals(summary.getContentType()));
      setText(5, summary.getAuthor());
      setHidden(6, !summary.isAllowMonthly());
      return;
    }
    catch (Throwable t)
    {
      t.printStackTrace();
      return;
    }
  }
}
