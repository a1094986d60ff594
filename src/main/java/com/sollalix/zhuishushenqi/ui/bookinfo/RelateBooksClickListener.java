/*
 * Handles the "see more" tap under the related-books list. It logs two analytics events, then
 * opens the full related-book list with the fetched root, a fixed title, the fragment's filter
 * flag and the loader's list type. The flag and the type are read at click time, not when the
 * listener is created.
 */
package com.sollalix.zhuishushenqi.ui.bookinfo;

import android.content.Intent;
import android.view.View;

import com.sollalix.zhuishushenqi.model.RelateBookRoot;
import com.sollalix.zhuishushenqi.ui.RelateBookListActivity;
import com.sollalix.zhuishushenqi.util.UmengEvents;

final class RelateBooksClickListener
  implements View.OnClickListener
{
  private NewBookInfoRelateBooksFragment fragment;
  private RelateBookRoot relateRoot;
  
  RelateBooksClickListener(NewBookInfoRelateBooksFragment paramNewBookInfoRelateBooksFragment, RelateBookRoot paramRelateBookRoot)
  {
    this.fragment = paramNewBookInfoRelateBooksFragment;
    this.relateRoot = paramRelateBookRoot;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    UmengEvents.trackNewBookInfo(this.fragment.getActivity(), "查看更多(猜你喜欢)");
    UmengEvents.trackRevBookInfoGuessULikeClick(this.fragment.getActivity(), "猜你喜欢查看更多点击量");
    Intent localIntent = RelateBookListActivity.createIntent(this.fragment.getActivity(), this.relateRoot, "你可能会喜欢", this.fragment.filterEnabled, this.fragment.relateBooksLoader.getRelateBooksType());
    this.fragment.startActivity(localIntent);
  }
}
