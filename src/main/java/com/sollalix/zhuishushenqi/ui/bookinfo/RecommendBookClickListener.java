/*
 * Handles a tap on one recommended book. It records a "book_info_recommend_click" event labelled
 * "bfd" when the fragment's filter is on and "zhuishu" otherwise, then opens a new detail screen
 * for that book.
 */
package com.sollalix.zhuishushenqi.ui.bookinfo;

import android.content.Intent;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.sollalix.zhuishushenqi.model.BookSummary;

final class RecommendBookClickListener
  implements View.OnClickListener
{
  private NewBookInfoRelateBooksFragment fragment;
  private BookSummary summary;
  
  RecommendBookClickListener(NewBookInfoRelateBooksFragment paramNewBookInfoRelateBooksFragment, BookSummary paramBookSummary)
  {
    this.fragment = paramNewBookInfoRelateBooksFragment;
    this.summary = paramBookSummary;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    boolean bool = this.fragment.filterEnabled;
    // Source code passed to newIntent: 1 by default, 3 when the filter is on.
    int i = 1;
    if (bool)
    {
      MobclickAgent.onEvent(this.fragment.getActivity(), "book_info_recommend_click", "bfd");
      i = 3;
    }
    else
    {
      MobclickAgent.onEvent(this.fragment.getActivity(), "book_info_recommend_click", "zhuishu");
    }
    Intent localIntent = NewBookInfoActivity.newIntent(this.fragment.getActivity(), this.summary.getId(), i);
    this.fragment.startActivity(localIntent);
  }
}
