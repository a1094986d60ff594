/*
 * Opens the search screen from the book city when the search entry is tapped. It logs a tracking
 * event first and sets search_from_where to searchFromBookCity on the intent.
 */
package com.sollalix.zhuishushenqi.ui.bookcity;

import android.content.Intent;
import android.view.View;

import com.sollalix.zhuishushenqi.ui.search.SearchActivity;
import com.sollalix.zhuishushenqi.util.UmengEvents;

final class SearchClickListener
  implements View.OnClickListener
{
  private BookCityFragment fragment;

  SearchClickListener(BookCityFragment fragment)
  {
    this.fragment = fragment;
  }

  public final void onClick(View view)
  {
    UmengEvents.trackRevSearchEntranceClick(this.fragment.activity, "从书城点击进入");
    Intent intent = new Intent(this.fragment.getActivity(), SearchActivity.class);
    intent.putExtra("search_from_where", "searchFromBookCity");
    this.fragment.startActivity(intent);
  }
}
