/*
 * Binds one row of a ranked book list: cover, title, short intro, recent follower count, retention
 * ratio, author, category and a monthly tag. The slot numbers passed to setText, setHidden and
 * findView are positions in the getViewIds array, so the array order and bindItem must change
 * together.
 */
package com.sollalix.zhuishushenqi.adapter;

import android.content.res.Resources;
import android.view.LayoutInflater;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.model.BookRankDetail;
import com.sollalix.zhuishushenqi.util.BindingAdapter;
import com.sollalix.zhuishushenqi.widget.CoverView;

public final class OriBookAdapter extends BindingAdapter
{
  private Resources resources;

  public OriBookAdapter(LayoutInflater paramLayoutInflater)
  {
    super(paramLayoutInflater, R.layout.list_item_ori_book);
    this.resources = paramLayoutInflater.getContext().getResources();
  }

  @Override
  protected final int[] getViewIds()
  {
    return new int[] { R.id.iv_cover, R.id.tv_title, R.id.tv_short_intro, R.id.tv_follower_count, R.id.tv_retention_ratio, R.id.tv_retention_separate, R.id.tv_author, R.id.tv_category, R.id.month_tag };
  }

  @Override
  protected final void bindItem(int paramInt, Object paramObject)
  {
    BookRankDetail localBookRankDetail = (BookRankDetail)paramObject;
    findView(0, CoverView.class).setImageUrl(localBookRankDetail.getFullCover(), R.drawable.cover_default);
    setText(1, localBookRankDetail.getTitle());
    setText(2, localBookRankDetail.getShortIntro());
    setText(3, this.resources.getString(R.string.follower_count_format, new Object[] { Integer.valueOf(localBookRankDetail.getLatelyFollower()) }));
    setText(4, this.resources.getString(R.string.retention_ratio_format, new Object[] { localBookRankDetail.getRetentionRatio() }));
    // Without a retention ratio, the ratio text and its separator (slots 4 and 5) are both hidden,
    // although the ratio text was still formatted from the null value above.
    setHidden(4, localBookRankDetail.getRetentionRatio() == null);
    setHidden(5, localBookRankDetail.getRetentionRatio() == null);
    setText(6, localBookRankDetail.getAuthor());
    setText(7, localBookRankDetail.getCat());
    // The monthly tag is shown only when isAllowMonthly is true.
    setHidden(8, !localBookRankDetail.isAllowMonthly());
  }
}
