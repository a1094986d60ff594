package com.sollalix.zhuishushenqi.ui.home;

import android.view.View;

import com.sollalix.zhuishushenqi.util.ToastUtil;

import base.common.util.prefs.ChapterCache;

/**
 * Error view of the book city tab: rebuilds the channel pages when the network is back.
 */
final class PageErrorClickListener implements View.OnClickListener
{
    private BookCityNewStyleFragment fragment;

    PageErrorClickListener(final BookCityNewStyleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View view) {
        if (!ChapterCache.isNetworkAvailable(this.fragment.getActivity())) {
            ToastUtil.showToastWithDuration(this.fragment.getActivity(), "网络不可用,请检查你的网络~", 0);
            return;
        }
        this.fragment.loadBookCities();
    }
}
