/*
 * Handles a drop in the book-city reorder list. It moves the dragged entry within BookCityDao's
 * list through the activity, rewrites every entry's stored order, then marks the activity changed.
 */
package com.sollalix.zhuishushenqi.ui.bookcity;

import android.content.ContentValues;

import com.mobeta.android.dslv.DragSortListView;
import com.sollalix.zhuishushenqi.db.BookCity.BookCityDao;
import com.sollalix.zhuishushenqi.db.BookCity.BookCityInfo;
import com.sollalix.zhuishushenqi.db.DatabaseManager;

import java.util.ArrayList;

final class BookCityDragMoveListener
  implements DragSortListView.DropListener
{
  private BookCityDragActivity activity;

  BookCityDragMoveListener(BookCityDragActivity activity)
  {
    this.activity = activity;
  }

  public final void drop(int from, int to)
  {
    BookCityDao.getInstance();
    // from and to are used directly as indexes into this list, so they must follow its order.
    ArrayList<BookCityInfo> list = BookCityDao.getBookCityList();
    BookCityInfo fromInfo = list.get(from);
    BookCityInfo toInfo = list.get(to);
    // Nothing changes if either entry is not editable or the entry is dropped on its own position.
    if ((fromInfo.getCan_Edit() == 1) && (toInfo.getCan_Edit() == 1) && (from != to))
    {
      this.activity.removeItem(list, from);
      this.activity.addItem(list, fromInfo, to);
      for (int i = 0; i < list.size(); i++)
      {
        BookCityDao.getInstance();
        String bookCityId = list.get(i).getBookCity_Id();
        ContentValues values = new ContentValues();
        // Order is 1-based by list position, so the first entry gets 1. Every row is rewritten
        // because all entries between from and to shift.
        values.put("BookCity_Order", Integer.valueOf(i + 1));
        DatabaseManager.getInstance().update("BookCityInfo", values, "BookCity_Id=?", new String[] { bookCityId });
      }
      this.activity.setChanged(true);
    }
  }
}
