package com.sollalix.zhuishushenqi.util;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.api.ApiService;
import com.sollalix.zhuishushenqi.model.BookRankDetail;
import com.sollalix.zhuishushenqi.widget.CoverView;

import java.util.List;

/**
 * Pager adapter that keeps one inflated view per book and reuses it when the page is shown again.
 */
public class BookCommendAdapter extends PagerAdapter implements View.OnClickListener
{
  Context context;
  private List<BookRankDetail> books;
  private CoverView coverView;
  private View[] itemViews;
  private TextView authorView;
  private TextView followerView;
  private TextView titleView;

  public BookCommendAdapter(Context paramContext, List<BookRankDetail> paramList)
  {
    this.context = paramContext;
    this.books = paramList;
    // The view cache is sized once from the list, so every position passed later must be below the
    // list's size at construction.
    if (this.books != null)
      this.itemViews = new View[this.books.size()];
  }

  @Override
  public void destroyItem(ViewGroup paramViewGroup, int paramInt, Object paramObject)
  {
    // The view is only detached. It stays in itemViews, so instantiateItem reuses it instead of
    // inflating again.
    paramViewGroup.removeView(this.itemViews[paramInt]);
  }

  @Override
  public int getCount()
  {
    return this.books.size();
  }

  /**
   * Matches by equals against the cached pages and returns -1 for a view that is not one of them
   * or was never inflated.
   */
  public final int indexOfView(View paramView)
  {
    for (int i = 0; i < this.itemViews.length; i++)
    {
      if ((this.itemViews[i] != null) && (this.itemViews[i].equals(paramView)))
        return i;
    }
    return -1;
  }

  @Override
  public Object instantiateItem(ViewGroup paramViewGroup, int paramInt)
  {
    if (this.itemViews[paramInt] == null)
    {
      View localView1 = View.inflate(paramViewGroup.getContext(), R.layout.commend_books_layout, null);
      localView1.findViewById(R.id.state_tv);
      this.itemViews[paramInt] = localView1;
    }
    // Child views are looked up on this page's own view, which may have been inflated on an earlier call
    View localView2 = this.itemViews[paramInt];
    // These fields hold only the views of the page most recently instantiated, not of the page on
    // screen.
    this.coverView = ((CoverView)localView2.findViewById(R.id.book_cover));
    this.titleView = ((TextView)localView2.findViewById(R.id.title_tv));
    this.authorView = ((TextView)localView2.findViewById(R.id.auther_tv));
    this.followerView = ((TextView)localView2.findViewById(R.id.latelyFollower_tv));
    BookRankDetail localBookRankDetail = this.books.get(paramInt);
    this.coverView.setImageUrl(ApiService.IMG_BASE_URL + localBookRankDetail.getCover(), R.drawable.cover_default);
    this.titleView.setText(localBookRankDetail.getTitle());
    this.authorView.setText(localBookRankDetail.getAuthor());
    this.followerView.setText(String.valueOf(localBookRankDetail.getLatelyFollower()));
    // The click listener is replaced on every instantiation and is bound to this position's book.
    BookCommendClickListener localBookCommendClickListener = new BookCommendClickListener(this, localBookRankDetail);
    this.itemViews[paramInt].setOnClickListener(localBookCommendClickListener);
    paramViewGroup.addView(this.itemViews[paramInt]);
    return this.itemViews[paramInt];
  }

  @Override
  public boolean isViewFromObject(View paramView, Object paramObject)
  {
    // The key object returned by instantiateItem is the page view itself.
    return paramView == paramObject;
  }

  @Override
  public void onClick(View paramView)
  {
  }
}
