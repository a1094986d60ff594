package com.sollalix.zhuishushenqi.ui.home;

import android.view.View;

import com.sollalix.zhuishushenqi.event.AutoBuyEvent;
import com.sollalix.zhuishushenqi.event.EventBus;

import base.common.util.prefs.ChapterCache;

/**
 * Flips the "auto_buy_chapter" setting and tells the screens (the tab redraws its check on the
 * event).
 */
final class AutoBuyClickListener implements View.OnClickListener
{
    private HomeMyFragment fragment;

    AutoBuyClickListener(final HomeMyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View view) {
        final boolean autoBuy = !ChapterCache.getBoolean(this.fragment.activity, "auto_buy_chapter", true);
        ChapterCache.putBoolean(this.fragment.activity, "auto_buy_chapter", autoBuy);
        EventBus.getInstance().post(new AutoBuyEvent(autoBuy));
    }
}
