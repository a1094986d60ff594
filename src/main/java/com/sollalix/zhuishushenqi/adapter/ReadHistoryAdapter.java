/*
 * Lists read-history books, each row with a cover, a title and a share button. A tap on the button
 * runs through a chain of package classes: ShareClickListener opens a ChannelDialog, and
 * ShareDialogCallback passes the chosen channel to shareBook. shareBook builds the share link and
 * hands it to ShareUtil together with a ShareActionListener that logs a completed share. The
 * adapter keeps the caller's list itself, so changes to that list appear after
 * notifyDataSetChanged.
 */
package com.sollalix.zhuishushenqi.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.db.ReadHistory.ReadHistoryInfo;
import com.sollalix.zhuishushenqi.util.ShareUtil;
import com.sollalix.zhuishushenqi.util.ToastUtil;
import com.sollalix.zhuishushenqi.widget.CoverView;

import java.util.ArrayList;

public final class ReadHistoryAdapter extends BaseAdapter
{
  Activity activity;
  /**
   * Holds the holder of the row being bound and is replaced on every getView call, so it is
   * meaningful only within one call.
   */
  private ViewHolder holder;
  private ArrayList<ReadHistoryInfo> items;

  public ReadHistoryAdapter(Activity activity, ArrayList<ReadHistoryInfo> items)
  {
    this.activity = activity;
    this.items = items;
  }

  @Override
  public final long getItemId(int position)
  {
    // Every row reports id 0.
    return 0L;
  }

  @Override
  public final Object getItem(int position)
  {
    return this.items.get(position);
  }

  @Override
  public final int getCount()
  {
    return this.items.size();
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent)
  {
    // Any exception while binding is logged, and the view is returned as far as it was filled; if
    // inflation itself throws, the returned view is null.
    try
    {
      if (convertView != null)
      {
        this.holder = ((ViewHolder)convertView.getTag());
      }
      else
      {
        convertView = View.inflate(this.activity, R.layout.task_info_content, null);
        this.holder = new ViewHolder();
        this.holder.cover = ((CoverView)convertView.findViewById(R.id.read_history_cover));
        this.holder.bookName = ((TextView)convertView.findViewById(R.id.read_history_bookName));
        this.holder.status = ((TextView)convertView.findViewById(R.id.bt_task_center_status));
        convertView.setTag(this.holder);
      }
      ReadHistoryInfo info = (ReadHistoryInfo)getItem(position);
      String coverUrl = this.items.get(position).getBook_Cover_Url();
      String bookName = this.items.get(position).getBook_Name();
      String bookId = info.getBook_Id();
      this.holder.cover.setImageUrl(coverUrl);
      this.holder.bookName.setText(bookName);
      // The listener captures this row's name, cover and id at bind time, so a recycled row shares
      // the book it currently shows.
      this.holder.status.setOnClickListener(new ShareClickListener(this, bookName, coverUrl, bookId));
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return convertView;
  }

  /**
   * Called from ShareDialogCallback with the chosen channel in channel. The share link is the
   * book id plus a fixed query; for example, id "abc" gives ".../book/abc?shareFrom=app".
   */
  static void shareBook(ReadHistoryAdapter adapter, int channel, String bookName, String coverUrl, String bookId)
  {
    try
    {
      StringBuilder url = new StringBuilder("https://share.example/book/");
      url.append(bookId);
      url.append("?shareFrom=app");
      ShareUtil.share(adapter.activity, bookName, "精彩的小说推荐，无需下载，点我即看!", url.toString(), coverUrl, channel, new ShareActionListener(adapter));
      // Reported only when ShareUtil.share returns without throwing; a failure is only logged.
      ToastUtil.report("share_book");
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return;
    }
  }

  static final class ViewHolder
  {
    CoverView cover;
    TextView status;
    TextView bookName;
  }
}
