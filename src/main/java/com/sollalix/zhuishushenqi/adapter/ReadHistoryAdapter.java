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

/**
 * Lists read-history books, each with a share button. The caller's list is kept as given.
 */
public final class ReadHistoryAdapter extends BaseAdapter
{
  Activity activity;
  /**
   * One holder field is shared by all rows. It is reassigned on every getView call before it is
   * used.
   */
  private ViewHolder holder;
  private ArrayList<ReadHistoryInfo> items;

  public ReadHistoryAdapter(Activity paramActivity, ArrayList<ReadHistoryInfo> paramArrayList)
  {
    this.activity = paramActivity;
    this.items = paramArrayList;
  }

  @Override
  public final long getItemId(int paramInt)
  {
    // Every row reports id 0, so row ids cannot tell items apart.
    return 0L;
  }

  @Override
  public final Object getItem(int paramInt)
  {
    return this.items.get(paramInt);
  }

  @Override
  public final int getCount()
  {
    return this.items.size();
  }

  @Override
  public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    // If binding fails, the view is still returned, possibly only partly bound, so one bad item
    // does not break the list.
    try
    {
      if (paramView != null)
      {
        this.holder = ((ViewHolder)paramView.getTag());
      }
      else
      {
        paramView = View.inflate(this.activity, R.layout.task_info_content, null);
        this.holder = new ViewHolder();
        this.holder.cover = ((CoverView)paramView.findViewById(R.id.read_history_cover));
        this.holder.bookName = ((TextView)paramView.findViewById(R.id.read_history_bookName));
        this.holder.status = ((TextView)paramView.findViewById(R.id.bt_task_center_status));
        paramView.setTag(this.holder);
      }
      ReadHistoryInfo localReadHistoryInfo = (ReadHistoryInfo)getItem(paramInt);
      String str1 = this.items.get(paramInt).getBook_Cover_Url();
      String str2 = this.items.get(paramInt).getBook_Name();
      String str3 = localReadHistoryInfo.getBook_Id();
      this.holder.cover.setImageUrl(str1);
      this.holder.bookName.setText(str2);
      // A new listener is set on every bind, so a recycled row shares the book it shows now, not
      // the one it showed before.
      this.holder.status.setOnClickListener(new ShareClickListener(this, str2, str1, str3));
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    return paramView;
  }

  /**
   * Called from ShareDialogCallback with the chosen channel in paramInt. The share link is the
   * book id plus a fixed query; for example, id "abc" gives ".../book/abc?shareFrom=app".
   */
  static void shareBook(ReadHistoryAdapter paramReadHistoryAdapter, int paramInt, String paramString1, String paramString2, String paramString3)
  {
    try
    {
      StringBuilder localStringBuilder = new StringBuilder("https://share.example/book/");
      localStringBuilder.append(paramString3);
      localStringBuilder.append("?shareFrom=app");
      ShareUtil.share(paramReadHistoryAdapter.activity, paramString1, "精彩的小说推荐，无需下载，点我即看!", localStringBuilder.toString(), paramString2, paramInt, new ShareActionListener(paramReadHistoryAdapter));
      // This runs only if ShareUtil.share returns without throwing.
      ToastUtil.report("share_book");
      return;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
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
