package com.sollalix.zhuishushenqi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.db.DownloadChapterInfo;
import com.sollalix.zhuishushenqi.db.DatabaseManager;

import java.util.ArrayList;

/**
 * Grid of chapters for download. It keeps a running total of size and page count for the chapters
 * the user has selected and reports it through SelectListener.
 */
public final class DownloadChapterAdapter extends BaseAdapter
{
  ArrayList<DownloadChapterInfo> downloads;
  /**
   * This stays null until setData runs. ChapterSelectListener unboxes it on every click, so
   * setData must be called before any row can be clicked.
   */
  Boolean selectionMode;
  long totalSize = 0L;
  int totalPages = 0;
  /**
   * Set by invalidateTotals. The next select or deselect click resets totalSize to 0 before
   * applying its own chapter, then clears this flag.
   */
  boolean needsRecount = false;
  private Context context;
  SelectListener listener;
  private boolean vipMode;

  // Clears the pending reset of the selection totals; the value argument is ignored.
  static boolean clearNeedsRecount(DownloadChapterAdapter paramDownloadChapterAdapter, boolean paramBoolean)
  {
    paramDownloadChapterAdapter.needsRecount = false;
    return false;
  }

  public DownloadChapterAdapter(Context paramContext, boolean paramBoolean, SelectListener paramSelectListener)
  {
    this.context = paramContext;
    this.listener = paramSelectListener;
    this.vipMode = paramBoolean;
    LayoutInflater.from(paramContext);
    DatabaseManager.getInstance();
  }

  @Override
  public final long getItemId(int paramInt)
  {
    return paramInt;
  }

  @Override
  public final Object getItem(int paramInt)
  {
    return this.downloads != null ? (DownloadChapterInfo)this.downloads.get(paramInt) : null;
  }

  @Override
  public final int getCount()
  {
    int i = 0;
    // With no data set the grid is empty, so getView is not reached while downloads is null.
    if (this.downloads != null)
      i = this.downloads.size();
    return i;
  }

  public final void setData(ArrayList<DownloadChapterInfo> paramArrayList, boolean paramBoolean)
  {
    this.downloads = paramArrayList;
    this.selectionMode = Boolean.valueOf(paramBoolean);
    notifyDataSetChanged();
  }

  public final ArrayList<DownloadChapterInfo> getData()
  {
    return this.downloads;
  }

  @Override
  public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    int i = 0;
    ViewHolder localViewHolder;
    if (paramView == null)
    {
      localViewHolder = new ViewHolder();
      View localView = LayoutInflater.from(this.context).inflate(R.layout.cartoon_download_item, null);
      localViewHolder.itemView = localView;
      localViewHolder.freeFlag = ((ImageView)localView.findViewById(R.id.download_free_flag));
      localViewHolder.downloadingFlag = ((ImageView)localView.findViewById(R.id.downloading_flag));
      localViewHolder.pauseButton = ((ImageView)localView.findViewById(R.id.pause_btn));
      localViewHolder.titleText = ((TextView)localView.findViewById(R.id.tv_gridView_item));
      localViewHolder.selected = Boolean.valueOf(false);
      localView.setTag(localViewHolder);
    }
    else
    {
      localViewHolder = (ViewHolder)paramView.getTag();
    }
    // Row look depends on the status string: "7" hides every flag on a solid background, "5" shows
    // the pause button, "2" shows the downloading flag, and any other status shows the selection
    // state. Visibility values are View constants: 0 visible, 4 invisible, 8 gone.
    if (this.downloads.get(paramInt).chapterDnldStatus.equals("7"))
    {
      localViewHolder.itemView.setBackgroundResource(R.drawable.cartoon_download_btn_bg_solid);
      localViewHolder.freeFlag.setVisibility(4);
      localViewHolder.pauseButton.setVisibility(4);
      localViewHolder.downloadingFlag.setVisibility(4);
    }
    else if (this.downloads.get(paramInt).chapterDnldStatus.equals("5"))
    {
      localViewHolder.itemView.setBackgroundResource(R.drawable.cartoon_download_btn_bg_pause);
      localViewHolder.freeFlag.setVisibility(!this.downloads.get(paramInt).isVip() ? 0 : 8);
      localViewHolder.pauseButton.setVisibility(0);
      localViewHolder.downloadingFlag.setVisibility(4);
    }
    else if (this.downloads.get(paramInt).chapterDnldStatus.equals("2"))
    {
      localViewHolder.itemView.setBackgroundResource(R.drawable.cartoon_download_btn_bg);
      localViewHolder.freeFlag.setVisibility(!this.downloads.get(paramInt).isVip() ? 0 : 8);
      localViewHolder.pauseButton.setVisibility(4);
      localViewHolder.downloadingFlag.setVisibility(0);
    }
    else
    {
      ImageView localImageView;
      // i starts at 0, so the free flag stays visible unless the chapter is VIP, which sets it to
      // gone.
      if (this.vipMode)
      {
        localImageView = localViewHolder.freeFlag;
        if (this.downloads.get(paramInt).isVip())
          i = 8;
      }
      else
      {
        localImageView = localViewHolder.freeFlag;
        if (this.downloads.get(paramInt).isVip())
          i = 8;
      }
      localImageView.setVisibility(i);
      localViewHolder.pauseButton.setVisibility(4);
      localViewHolder.downloadingFlag.setVisibility(4);
      // Selected rows use the red background. isSelected is set on the item by
      // ChapterSelectListener.
      if (this.downloads.get(paramInt).isSelected)
        localViewHolder.itemView.setBackgroundResource(R.drawable.cartoon_download_btn_bg_red);
      else
        localViewHolder.itemView.setBackgroundResource(R.drawable.cartoon_download_btn_bg);
    }
    // index is zero-based, so index 0 is shown as "第1话".
    int j = this.downloads.get(paramInt).index + 1;
    localViewHolder.titleText.setText("第" + j + "话");
    View localItemView = localViewHolder.itemView;
    // The listener is replaced on every bind so that a recycled view acts on its current position.
    localViewHolder.itemView.setOnClickListener(new ChapterSelectListener(this, localItemView, paramInt));
    return localViewHolder.itemView;
  }

  /**
   * Call when the selection totals no longer match the data, so the next click starts the size
   * count again from zero.
   */
  public final void invalidateTotals()
  {
    this.needsRecount = true;
  }

  public static abstract interface SelectListener
  {
    public abstract void onSelect(long paramLong, int paramInt, DownloadChapterInfo paramDownloadChapterInfo);

    public abstract void onDeselect(long paramLong, int paramInt, DownloadChapterInfo paramDownloadChapterInfo);
  }

  public static final class ViewHolder
  {
    View itemView;
    public ImageView freeFlag;
    public ImageView downloadingFlag;
    public ImageView pauseButton;
    public TextView titleText;
    public Boolean selected;
  }
}
