/*
 * Binds search results that are book lists: title, book and collector counts, description, one or
 * three covers, a quality flag and highlighted search terms. Slot numbers are positions in the
 * getViewIds array, so slots 5 and 6 are the second and third covers.
 */
package com.sollalix.zhuishushenqi.adapter;

import android.view.LayoutInflater;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.model.SearchListModel;
import com.sollalix.zhuishushenqi.util.BindingAdapter;
import com.sollalix.zhuishushenqi.util.UserManager;
import com.sollalix.zhuishushenqi.widget.CoverView;

public final class SearchListAdapter extends BindingAdapter
{
  public SearchListAdapter(LayoutInflater inflater)
  {
    super(inflater, R.layout.list_item_search_list_result);
  }

  @Override
  protected final int[] getViewIds()
  {
    return new int[] { R.id.iv_cover, R.id.tv_title, R.id.tv_short_intro, R.id.tv_intro, R.id.qulity_flag, R.id.iv_cover2, R.id.iv_cover3 };
  }

  @Override
  protected final void bindItem(int position, Object item)
  {
    SearchListModel.BookList bookList = (SearchListModel.BookList)item;
    try
    {
      setText(1, bookList.getTitle());
      // For example, 12 books and 340 collectors give "12本  |  340收藏".
      setText(2, String.format("%d本  |  %d收藏", new Object[] { Integer.valueOf(bookList.getBookCount()), Integer.valueOf(bookList.getCollectorCount()) }));
      setText(3, bookList.getDesc());
      String[] covers = bookList.getCovers();
      // Three covers are shown only when the array has at least three entries; with two or fewer,
      // the list's own full cover fills slot 0 and the extra slots are hidden.
      if ((covers != null) && (covers.length > 2))
      {
        findView(0, CoverView.class).setImageUrl(bookList.getFullCover(covers[0]), R.drawable.cover_default);
        findView(5, CoverView.class).setImageUrl(bookList.getFullCover(covers[1]), R.drawable.cover_default);
        findView(6, CoverView.class).setImageUrl(bookList.getFullCover(covers[2]), R.drawable.cover_default);
        setHidden(5, false);
        setHidden(6, false);
      }
      else
      {
        findView(0, CoverView.class).setImageUrl(bookList.getFullCover(), R.drawable.cover_default);
        setHidden(5, true);
        setHidden(6, true);
      }
      if (bookList.getIsDistillate())
        setHidden(4, false);
      else
        setHidden(4, true);
      // The highlighted title replaces the plain one only when highlight titles exist; an
      // exception here, such as a null highlight object, is logged and the plain title stays.
      try
      {
        String[] titles = bookList.getHighlight().getTitle();
        if ((titles != null) && (titles.length > 0))
        {
          setText(1, UserManager.highlight(bookList.getTitle(), titles));
          return;
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
        return;
      }
    }
    catch (Throwable t)
    {
      // Any other failure stops binding at that point and is only logged.
      t.printStackTrace();
    }
  }
}
