/*
 * Binds a row for a user-made book list, with one layout of fields for drafts and another for
 * published lists. isDraft and the book count decide the count text, author, update date and the
 * publish-eligibility flags. Slot numbers are positions in the getViewIds array, and a null item
 * leaves the row unchanged.
 */
package com.sollalix.zhuishushenqi.adapter;

import android.view.LayoutInflater;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.model.UGCBookListRoot;
import com.sollalix.zhuishushenqi.util.BindingAdapter;
import com.sollalix.zhuishushenqi.util.DateFormatter;
import com.sollalix.zhuishushenqi.widget.CoverView;

public final class UgcBookListAdapter extends BindingAdapter
{
  /**
   * Used for published lists: 5 books and 20 collectors give "共5本  |  20收藏".
   */
  private String countFormat = "共%1$d本  |  %2$d收藏";
  private String draftCountFormat = "共%1$d本";

  public UgcBookListAdapter(LayoutInflater paramLayoutInflater)
  {
    super(paramLayoutInflater, R.layout.list_item_ugc_book);
  }

  @Override
  protected final int[] getViewIds()
  {
    return new int[] { R.id.cover, R.id.title, R.id.message_count, R.id.author, R.id.desc, R.id.updated, R.id.can_published, R.id.cannot_published };
  }

  @Override
  protected final void bindItem(int paramInt, Object paramObject)
  {
    UGCBookListRoot.UGCBook localBook = (UGCBookListRoot.UGCBook)paramObject;
    if (localBook != null)
    {
      findView(0, CoverView.class).setImageUrl(localBook.getFullCover(), R.drawable.cover_default);
      setText(1, localBook.getTitle());
      setText(4, localBook.getDesc());
      // Drafts show only the book count, hide the author and show the last update date.
      if (localBook.isDraft())
      {
        setText(2, String.format(this.draftCountFormat, new Object[] { Integer.valueOf(localBook.getBookCount()) }));
        setHidden(3, true);
        setText(5, DateFormatter.formatDate(localBook.getUpdated()));
        setHidden(5, false);
        // A draft with at least 8 books shows can_published and otherwise cannot_published, so 7
        // books gives the latter.
        if (localBook.getBookCount() >= 8)
        {
          setHidden(6, false);
          setHidden(7, true);
          return;
        }
        setHidden(6, true);
        setHidden(7, false);
        return;
      }
      setText(2, String.format(this.countFormat, new Object[] { Integer.valueOf(localBook.getBookCount()), Integer.valueOf(localBook.getCollectorCount()) }));
      setText(3, localBook.getAuthor());
      setHidden(3, false);
      // Published lists hide the update date and both publish flags.
      setHidden(5, true);
      setHidden(6, true);
      setHidden(7, true);
    }
  }
}
