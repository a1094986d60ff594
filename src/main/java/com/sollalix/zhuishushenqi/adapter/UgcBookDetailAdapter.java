/*
 * Binds one entry of a user-made book list: the curator's comment in quotes, then the book's
 * title, follower count, cover, author, word count with a unit, category and monthly tag. Slot
 * numbers are positions in the getViewIds array. When the entry has no book, only the comment part
 * is bound.
 */
package com.sollalix.zhuishushenqi.adapter;

import android.view.LayoutInflater;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.model.UGCBookDetail;
import com.sollalix.zhuishushenqi.util.BindingAdapter;
import com.sollalix.zhuishushenqi.widget.CoverView;

public final class UgcBookDetailAdapter extends BindingAdapter
{
  public UgcBookDetailAdapter(LayoutInflater inflater)
  {
    super(inflater, R.layout.list_item_ugcbook_detail);
  }

  @Override
  protected final int[] getViewIds()
  {
    return new int[] { R.id.title, R.id.message_count, R.id.desc, R.id.avatar, R.id.author, R.id.message_textcount, R.id.message_textunit, R.id.desc_layout, R.id.message_separate, R.id.message_category, R.id.month_tag };
  }

  @Override
  protected final void bindItem(int position, Object item)
  {
    UGCBookDetail.UGCBookContainer container = (UGCBookDetail.UGCBookContainer)item;
    // A comment of six or fewer characters after trimming hides the whole comment block in slot 7.
    if ((container.getComment() != null) && (container.getComment().trim().length() > 6))
    {
      setText(2, "\u201c" + container.getComment() + "\u201d");
      setHidden(7, false);
    }
    else
    {
      setHidden(7, true);
    }
    UGCBookDetail.UGCBookContainer.UGCBookItem book = container.getBook();
    if (book != null)
    {
      setHidden(10, !book.isAllowMonthly());
      setText(0, book.getTitle());
      setText(1, String.valueOf(book.getLatelyFollower()));
      findView(3, CoverView.class).setImageUrl(book.getFullCover(), R.drawable.cover_default);
      setText(4, book.getAuthor());
      long wordCount = book.getWordCount();
      // Counts above 10000 are shown in ten-thousands and counts above 100 in hundreds, both
      // truncated: 2345678 gives 234 万字, 5432 gives 54 百字, and exactly 10000 gives 100 百字. A count
      // of zero or less hides the number, the unit and the separator.
      if (wordCount > 0L)
      {
        String unit = " 字";
        if (wordCount > 10000L)
        {
          wordCount /= 10000L;
          unit = " 万字";
        }
        else if (wordCount > 100L)
        {
          wordCount /= 100L;
          unit = " 百字";
        }
        setText(5, "" + wordCount);
        setText(6, unit);
        setHidden(5, false);
        setHidden(6, false);
        setHidden(8, false);
      }
      else
      {
        setHidden(5, true);
        setHidden(6, true);
        setHidden(8, true);
      }
      try
      {
        // The category is set only when getCat is non-null: the minor category when a major one is
        // present, otherwise cat, or "_" when cat is empty.
        if (book.getCat() != null)
        {
          String category;
          if (!book.getMajorCate().isEmpty())
          {
            book.getMajorCate();
            category = book.getMinorCate();
          }
          else
          {
            category = !book.getCat().isEmpty() ? book.getCat() : "_";
          }
          setText(9, category);
          return;
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }
}
