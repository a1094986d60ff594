package com.sollalix.zhuishushenqi.adapter;

import android.view.LayoutInflater;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.model.SearchListModel;
import com.sollalix.zhuishushenqi.util.BindingAdapter;
import com.sollalix.zhuishushenqi.util.UserManager;
import com.sollalix.zhuishushenqi.widget.CoverView;

/**
 * Binds a SearchListModel.BookList (a book list found by search) into a row with up to three
 * covers and a highlighted title.
 */
public final class SearchListAdapter extends BindingAdapter
{
  public SearchListAdapter(LayoutInflater paramLayoutInflater)
  {
    super(paramLayoutInflater, R.layout.list_item_search_list_result);
  }

  @Override
  protected final int[] getViewIds()
  {
    return new int[] { R.id.iv_cover, R.id.tv_title, R.id.tv_short_intro, R.id.tv_intro, R.id.qulity_flag, R.id.iv_cover2, R.id.iv_cover3 };
  }

  @Override
  protected final void bindItem(int paramInt, Object paramObject)
  {
    SearchListModel.BookList localBookList = (SearchListModel.BookList)paramObject;
    try
    {
      setText(1, localBookList.getTitle());
      setText(2, String.format("%d本  |  %d收藏", new Object[] { Integer.valueOf(localBookList.getBookCount()), Integer.valueOf(localBookList.getCollectorCount()) }));
      setText(3, localBookList.getDesc());
      String[] localCovers = localBookList.getCovers();
      // Three or more covers fill all three cover views from the first three entries. A null
      // array, or one with two or fewer entries, falls back to the list's single cover, so exactly
      // two covers shows only one.
      if ((localCovers != null) && (localCovers.length > 2))
      {
        findView(0, CoverView.class).setImageUrl(localBookList.getFullCover(localCovers[0]), R.drawable.cover_default);
        findView(5, CoverView.class).setImageUrl(localBookList.getFullCover(localCovers[1]), R.drawable.cover_default);
        findView(6, CoverView.class).setImageUrl(localBookList.getFullCover(localCovers[2]), R.drawable.cover_default);
        setHidden(5, false);
        setHidden(6, false);
      }
      else
      {
        findView(0, CoverView.class).setImageUrl(localBookList.getFullCover(), R.drawable.cover_default);
        setHidden(5, true);
        setHidden(6, true);
      }
      if (localBookList.getIsDistillate())
        setHidden(4, false);
      else
        setHidden(4, true);
      // If the highlight data is missing, the exception is caught here and the title keeps the
      // plain text set above. The outer catch keeps any other binding failure from breaking the
      // list.
      try
      {
        String[] localTitles = localBookList.getHighlight().getTitle();
        if ((localTitles != null) && (localTitles.length > 0))
        {
          setText(1, UserManager.highlight(localBookList.getTitle(), localTitles));
          return;
        }
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
        return;
      }
    }
    catch (Throwable localThrowable)
    {
      localThrowable.printStackTrace();
    }
  }
}
