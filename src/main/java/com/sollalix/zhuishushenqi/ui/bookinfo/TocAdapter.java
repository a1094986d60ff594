/*
 * Binds a book's table of contents to a list. Each row shows a 1-based number and the title. A row
 * gets a cache icon when its chapter is in readLinks and readable, and a lock icon when it is a
 * VIP chapter the user neither bought nor gets through a new-user or monthly privilege. The
 * purchased-chapter map and the highlighted row are fixed when the adapter is built, and only
 * setChapters changes the data afterwards, triggering a redraw.
 */
package com.sollalix.zhuishushenqi.ui.bookinfo;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.db.ReadHistory;
import com.sollalix.zhuishushenqi.db.TocReadRecord;
import com.sollalix.zhuishushenqi.model.ChapterLink;

import java.util.HashMap;
import java.util.LinkedList;

import base.common.util.prefs.ChapterCache;

public final class TocAdapter
  extends BaseAdapter
{
  private ChapterLink[] chapters;
  private final int colorLocked;
  private final int colorNormal;
  private final int colorSelected;
  /**
   * Row to highlight; it is -1 until the constructor computes it.
   */
  private int currentIndex;
  /**
   * Purchased chapters keyed by chapter order; isChapterReadable treats a null map as nothing
   * bought.
   */
  private HashMap<Integer, String> subscribedOrders;
  private LayoutInflater inflater;
  /**
   * Links of chapters that count as cached. The list is held by reference, so changes its owner
   * makes show on the next redraw.
   */
  private LinkedList<String> readLinks;
  private TocSelector tocSelector;
  private UserPrivilegeState settings;
  private BookShelfManager userState;
  
  public TocAdapter(LayoutInflater inflater, UserPrivilegeState privilegeState, BookShelfManager shelfManager, TocSelector tocSelector, LinkedList<String> readLinks)
  {
    this.subscribedOrders = new HashMap<>();
    this.currentIndex = -1;
    this.colorNormal = Color.parseColor("#616166");
    this.colorSelected = Color.parseColor("#F06000");
    this.colorLocked = Color.parseColor("#B7B7BD");
    this.inflater = inflater;
    this.settings = privilegeState;
    this.userState = shelfManager;
    this.tocSelector = tocSelector;
    this.readLinks = readLinks;
    // Replaces the empty map created above; shelfManager must be non-null here.
    this.subscribedOrders = ChapterCache.getPurchasedChapters(shelfManager.getBookId());
    // Needs userState and tocSelector set above, so this call comes last. The index is computed
    // once, and a later change of reading position needs a new adapter.
    this.currentIndex = getReadChapterIndex();
  }
  
  // Free chapters and purchased VIP chapters are readable.
  private boolean isChapterReadable(ChapterLink paramChapterLink)
  {
    return (!paramChapterLink.isVip()) || ((this.subscribedOrders != null) && (this.subscribedOrders.containsKey(paramChapterLink.getOrder())));
  }
  
  @Override
  public final int getCount()
  {
    if (this.chapters == null) {
      return 0;
    }
    return this.chapters.length;
  }
  
  @Override
  public final Object getItem(int position)
  {
    // Rows are bound from the chapters array by position, so no item object is returned.
    return null;
  }
  
  @Override
  public final long getItemId(int position)
  {
    return position;
  }
  
  @Override
  public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    ViewHolder localViewHolder;
    if (paramView == null)
    {
      paramView = this.inflater.inflate(R.layout.new_book_info_toc_list_item, paramViewGroup, false);
      localViewHolder = new ViewHolder();
      localViewHolder.tocTitleView = (TextView)paramView.findViewById(R.id.tv_title_2);
      localViewHolder.imageViewCache = (ImageView)paramView.findViewById(R.id.iv_chapter_cache_2);
      localViewHolder.imageMonth = (ImageView)paramView.findViewById(R.id.iv_readable_2);
      paramView.setTag(localViewHolder);
    }
    else
    {
      localViewHolder = (ViewHolder)paramView.getTag();
    }
    ChapterLink localChapterLink = this.chapters[paramInt];
    // A null slot is returned without binding.
    if (localChapterLink == null) {
      return paramView;
    }
    // Position 0 shows as "1. " followed by the title.
    localViewHolder.tocTitleView.setText(1 + paramInt + ". " + localChapterLink.getTitle());
    if (paramInt == this.currentIndex)
    {
      localViewHolder.tocTitleView.setTextColor(this.colorSelected);
      // The current chapter never shows the cache icon.
      localViewHolder.imageViewCache.setVisibility(8);
    }
    else
    {
      // Shown only when the chapter's link is in readLinks and the chapter is readable, for
      // example a bought VIP chapter that was already read.
      if ((this.readLinks != null) && (this.readLinks.contains(localChapterLink.getLink())) && (isChapterReadable(localChapterLink))) {
        localViewHolder.imageViewCache.setVisibility(0);
      } else {
        localViewHolder.imageViewCache.setVisibility(8);
      }
      localViewHolder.tocTitleView.setTextColor(this.colorNormal);
    }
    int i;
    // Locks apply only when no new-user privilege is active and the monthly privilege is either
    // inactive or not allowed for this book. A monthly user on a book that disallows monthly still
    // sees locks.
    if ((!this.settings.newUserActive) && ((!this.settings.monthlyActive) || (!this.tocSelector.getBookInfo().isAllowMonthly())))
    {
      if (!isChapterReadable(localChapterLink))
      {
        localViewHolder.imageMonth.setVisibility(0);
        i = paramInt != this.currentIndex ? this.colorLocked : this.colorSelected;
      }
      else
      {
        localViewHolder.imageMonth.setVisibility(8);
        i = paramInt != this.currentIndex ? this.colorNormal : this.colorSelected;
      }
    }
    else
    {
      localViewHolder.imageMonth.setVisibility(8);
      i = paramInt != this.currentIndex ? this.colorNormal : this.colorSelected;
    }
    // This final color replaces the one set earlier in the method.
    localViewHolder.tocTitleView.setTextColor(i);
    return paramView;
  }
  
  public final int getReadChapterIndex()
  {
    // On the shelf, the index comes from the read record of the selected toc, which must already
    // be chosen. Off the shelf it comes from the read history. Missing data gives 0, so the first
    // chapter is highlighted.
    boolean onShelf = this.userState.isOnShelf();
    int index = 0;
    if (onShelf)
    {
      TocReadRecord record = TocReadRecord.get(this.tocSelector.getSelectedToc().get_id());
      if (record != null) {
        return record.getChapterIndex();
      }
    }
    else if (ChapterCache.hasReadHistory(this.userState.getBookId()))
    {
      ReadHistory.HistoryStore.getInstance();
      index = ReadHistory.HistoryStore.find(this.userState.getBookId()).getLast_Chapter();
    }
    return index;
  }
  
  /**
   * Keeps the given array itself, not a copy.
   */
  public final void setChapters(ChapterLink[] chapters)
  {
    this.chapters = chapters;
    notifyDataSetChanged();
  }
  
  /**
   * Caches a row's three child views, so the view lookups run once per inflated row.
   */
  static final class ViewHolder
  {
    TextView tocTitleView;
    ImageView imageViewCache;
    ImageView imageMonth;
  }
}
