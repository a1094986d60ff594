/*
 * Backs a grid of comic chapters offered for download, drawing each cell from the chapter's
 * chapterDnldStatus string and its VIP and selection flags. setData installs the chapter list and
 * the selectionMode flag and triggers a redraw. getView attaches a ChapterSelectListener to every
 * cell, and that listener reads and updates this adapter's package-private fields on each click.
 * invalidateTotals sets needsRecount so that the next click restarts totalSize from zero and
 * clears the flag through clearNeedsRecount.
 */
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

public final class DownloadChapterAdapter extends BaseAdapter
{
  /**
   * Null until setData is called; getCount and getItem treat null as an empty list.
   */
  ArrayList<DownloadChapterInfo> downloads;
  /**
   * Read with booleanValue() by ChapterSelectListener; while it is true, clicks change nothing.
   */
  Boolean selectionMode;
  /**
   * Sum of getPartsize() over the chapters toggled on, updated on each click and passed to
   * SelectListener after each toggle.
   */
  long totalSize = 0L;
  /**
   * Sum of getTotalpage() over the chapters toggled on; unlike totalSize, it is never zeroed by a
   * recount.
   */
  int totalPages = 0;
  /**
   * Set by invalidateTotals and cleared by the next click after it has zeroed totalSize.
   */
  boolean needsRecount = false;
  private Context context;
  SelectListener listener;
  private boolean vipMode;

  // Clears the pending reset of the selection totals; the value argument is ignored.
  static boolean clearNeedsRecount(DownloadChapterAdapter adapter, boolean value)
  {
    adapter.needsRecount = false;
    return false;
  }

  public DownloadChapterAdapter(Context context, boolean vipMode, SelectListener listener)
  {
    this.context = context;
    this.listener = listener;
    this.vipMode = vipMode;
    LayoutInflater.from(context);
    DatabaseManager.getInstance();
  }

  @Override
  public final long getItemId(int position)
  {
    return position;
  }

  @Override
  public final Object getItem(int position)
  {
    return this.downloads != null ? (DownloadChapterInfo)this.downloads.get(position) : null;
  }

  @Override
  public final int getCount()
  {
    int count = 0;
    if (this.downloads != null)
      count = this.downloads.size();
    return count;
  }

  public final void setData(ArrayList<DownloadChapterInfo> downloads, boolean selectionMode)
  {
    this.downloads = downloads;
    this.selectionMode = Boolean.valueOf(selectionMode);
    notifyDataSetChanged();
  }

  public final ArrayList<DownloadChapterInfo> getData()
  {
    return this.downloads;
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent)
  {
    int freeFlagVisibility = 0;
    ViewHolder holder;
    // A new cell is inflated once, with its views looked up and its selected flag set to false;
    // recycled cells reuse the holder stored in the tag.
    if (convertView == null)
    {
      holder = new ViewHolder();
      View view = LayoutInflater.from(this.context).inflate(R.layout.cartoon_download_item, null);
      holder.itemView = view;
      holder.freeFlag = ((ImageView)view.findViewById(R.id.download_free_flag));
      holder.downloadingFlag = ((ImageView)view.findViewById(R.id.downloading_flag));
      holder.pauseButton = ((ImageView)view.findViewById(R.id.pause_btn));
      holder.titleText = ((TextView)view.findViewById(R.id.tv_gridView_item));
      holder.selected = Boolean.valueOf(false);
      view.setTag(holder);
    }
    else
    {
      holder = (ViewHolder)convertView.getTag();
    }
    // Status "7" gets a solid background, and all three flags become INVISIBLE (4), which keeps
    // their space in the layout.
    if (this.downloads.get(position).chapterDnldStatus.equals("7"))
    {
      holder.itemView.setBackgroundResource(R.drawable.cartoon_download_btn_bg_solid);
      holder.freeFlag.setVisibility(4);
      holder.pauseButton.setVisibility(4);
      holder.downloadingFlag.setVisibility(4);
    }
    else if (this.downloads.get(position).chapterDnldStatus.equals("5"))
    {
      // Status "5" gets the pause background and a visible pause button; the free flag is VISIBLE
      // for non-VIP chapters and GONE for VIP ones.
      holder.itemView.setBackgroundResource(R.drawable.cartoon_download_btn_bg_pause);
      holder.freeFlag.setVisibility(!this.downloads.get(position).isVip() ? 0 : 8);
      holder.pauseButton.setVisibility(0);
      holder.downloadingFlag.setVisibility(4);
    }
    else if (this.downloads.get(position).chapterDnldStatus.equals("2"))
    {
      // Status "2" shows the downloading flag in place of the pause button.
      holder.itemView.setBackgroundResource(R.drawable.cartoon_download_btn_bg);
      holder.freeFlag.setVisibility(!this.downloads.get(position).isVip() ? 0 : 8);
      holder.pauseButton.setVisibility(4);
      holder.downloadingFlag.setVisibility(0);
    }
    else
    {
      ImageView freeFlag;
      // freeFlagVisibility starts at 0, so the free flag stays visible unless the chapter is VIP, which sets it to
      // gone.
      if (this.vipMode)
      {
        freeFlag = holder.freeFlag;
        if (this.downloads.get(position).isVip())
          freeFlagVisibility = 8;
      }
      else
      {
        freeFlag = holder.freeFlag;
        if (this.downloads.get(position).isVip())
          freeFlagVisibility = 8;
      }
      freeFlag.setVisibility(freeFlagVisibility);
      holder.pauseButton.setVisibility(4);
      holder.downloadingFlag.setVisibility(4);
      // For all other statuses, only the background shows selection: red when the chapter's
      // isSelected is true, plain otherwise.
      if (this.downloads.get(position).isSelected)
        holder.itemView.setBackgroundResource(R.drawable.cartoon_download_btn_bg_red);
      else
        holder.itemView.setBackgroundResource(R.drawable.cartoon_download_btn_bg);
    }
    // Chapters are numbered from one, so index 0 is titled 第1话.
    int chapterNumber = this.downloads.get(position).index + 1;
    holder.titleText.setText("第" + chapterNumber + "话");
    View itemView = holder.itemView;
    // A fresh listener is set on every bind and replaces the one on a recycled cell, so a click
    // always acts on the position the cell now shows.
    holder.itemView.setOnClickListener(new ChapterSelectListener(this, itemView, position));
    return holder.itemView;
  }

  /**
   * Marks totalSize as stale: the next select or deselect zeroes it and then applies only that
   * chapter's part size.
   */
  public final void invalidateTotals()
  {
    this.needsRecount = true;
  }

  /**
   * Implemented by the adapter's owner; both calls receive the already updated totalSize, the
   * clicked position and that chapter.
   */
  public static abstract interface SelectListener
  {
    public abstract void onSelect(long totalSize, int position, DownloadChapterInfo chapter);

    public abstract void onDeselect(long totalSize, int position, DownloadChapterInfo chapter);
  }

  /**
   * selected tracks the shown chapter's selection and is the flag ChapterSelectListener tests to
   * choose between select and deselect.
   */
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
