/*
 * Toggles whether a book-city entry is hidden when its check box is tapped. It swaps the check
 * icon, saves the new flag through BookCityDao and tells the drag activity that its list changed.
 */
package com.sollalix.zhuishushenqi.ui.bookcity;

import android.view.View;
import android.widget.ImageView;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.db.BookCity.BookCityDao;
import com.sollalix.zhuishushenqi.db.BookCity.BookCityInfo;

final class BookCityCheckClickListener
  implements View.OnClickListener
{
  private BookCityDragActivity.BookCityDragAdapter dragListener;
  private ImageView checkImage;
  private BookCityInfo cityInfo;

  BookCityCheckClickListener(BookCityDragActivity.BookCityDragAdapter adapter, BookCityInfo info, ImageView imageView)
  {
    this.dragListener = adapter;
    this.cityInfo = info;
    this.checkImage = imageView;
  }

  public final void onClick(View view)
  {
    BookCityDao.getInstance();
    // A hidden entry becomes visible (flag 0) and shows the checked icon. A visible entry becomes
    // hidden (flag 1) and shows the unchecked icon.
    if (BookCityDao.isHidden(this.cityInfo.getBookCity_Id()))
    {
      this.checkImage.setImageResource(R.drawable.ic_check_button_true);
      BookCityDao.getInstance();
      BookCityDao.setHidden(this.cityInfo.getBookCity_Id(), 0);
    }
    else
    {
      this.checkImage.setImageResource(R.drawable.ic_check_button_false);
      BookCityDao.getInstance();
      BookCityDao.setHidden(this.cityInfo.getBookCity_Id(), 1);
    }
    this.dragListener.activity.setChanged(true);
  }
}
