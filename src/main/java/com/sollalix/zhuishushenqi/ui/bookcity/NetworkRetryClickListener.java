/*
 * Retries loading the book city when its retry view is tapped. With no network it only shows a
 * toast; otherwise it calls the fragment's tryLoadData.
 */
package com.sollalix.zhuishushenqi.ui.bookcity;

import android.view.View;

import base.common.util.prefs.ChapterCache;

import com.sollalix.zhuishushenqi.util.ToastUtil;

final class NetworkRetryClickListener
  implements View.OnClickListener
{
  private BookCityFragment fragment;

  NetworkRetryClickListener(BookCityFragment fragment)
  {
    this.fragment = fragment;
  }

  public final void onClick(View view)
  {
    if (!ChapterCache.isNetworkAvailable(this.fragment.getActivity()))
    {
      ToastUtil.showToastWithDuration(this.fragment.getActivity(), "网络不可用,请检查你的网络~", 0);
      return;
    }
    this.fragment.tryLoadData();
  }
}
