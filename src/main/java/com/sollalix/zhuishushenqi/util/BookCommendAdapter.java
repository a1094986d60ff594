/*
 * Feeds a pager with one page per BookRankDetail, each page showing the book's cover, title,
 * author and recent-follower count. Pages are inflated on first use and cached by position in
 * itemViews, so instantiateItem rebinds and re-adds a cached view, and destroyItem only detaches
 * it from the container. The CoverView and TextView fields are shared and always point at the page
 * bound most recently.
 */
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

public class BookCommendAdapter extends PagerAdapter implements View.OnClickListener
{
  Context context;
  private List<BookRankDetail> books;
  private CoverView coverView;
  /**
   * One slot per book position, filled lazily by instantiateItem and searched by indexOfView.
   */
  private View[] itemViews;
  private TextView authorView;
  private TextView followerView;
  private TextView titleView;

  public BookCommendAdapter(Context context, List<BookRankDetail> books)
  {
    this.context = context;
    this.books = books;
    // The cache is sized once, from the list length at construction.
    if (this.books != null)
      this.itemViews = new View[this.books.size()];
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object)
  {
    container.removeView(this.itemViews[position]);
  }

  @Override
  public int getCount()
  {
    return this.books.size();
  }

  /**
   * Linear scan by equals over cached pages; returns -1 when the view is not cached, including for
   * positions not yet inflated.
   */
  public final int indexOfView(View view)
  {
    for (int i = 0; i < this.itemViews.length; i++)
    {
      if ((this.itemViews[i] != null) && (this.itemViews[i].equals(view)))
        return i;
    }
    return -1;
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position)
  {
    if (this.itemViews[position] == null)
    {
      View view = View.inflate(container.getContext(), R.layout.commend_books_layout, null);
      view.findViewById(R.id.state_tv);
      this.itemViews[position] = view;
    }
    // Child views are looked up on this page's own view, which may have been inflated on an earlier call
    View itemView = this.itemViews[position];
    this.coverView = ((CoverView)itemView.findViewById(R.id.book_cover));
    this.titleView = ((TextView)itemView.findViewById(R.id.title_tv));
    this.authorView = ((TextView)itemView.findViewById(R.id.auther_tv));
    this.followerView = ((TextView)itemView.findViewById(R.id.latelyFollower_tv));
    BookRankDetail book = this.books.get(position);
    // The cover path is appended to the API image base URL, and cover_default is passed as the
    // image to show instead.
    this.coverView.setImageUrl(ApiService.IMG_BASE_URL + book.getCover(), R.drawable.cover_default);
    this.titleView.setText(book.getTitle());
    this.authorView.setText(book.getAuthor());
    this.followerView.setText(String.valueOf(book.getLatelyFollower()));
    // A new listener bound to this book replaces any set on an earlier bind of the same cached
    // view.
    BookCommendClickListener clickListener = new BookCommendClickListener(this, book);
    this.itemViews[position].setOnClickListener(clickListener);
    container.addView(this.itemViews[position]);
    return this.itemViews[position];
  }

  @Override
  public boolean isViewFromObject(View view, Object object)
  {
    // instantiateItem returns the page view itself as the key, so an identity check is enough.
    return view == object;
  }

  @Override
  public void onClick(View v)
  {
  }
}
