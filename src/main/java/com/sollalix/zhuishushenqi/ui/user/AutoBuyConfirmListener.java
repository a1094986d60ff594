package com.sollalix.zhuishushenqi.ui.user;

import com.sollalix.zhuishushenqi.ui.BookInfoPresenter;
import com.sollalix.zhuishushenqi.util.UmengEvents;

/**
 * The auto-buy notice was confirmed; the setting itself is already saved.
 */
final class AutoBuyConfirmListener implements BookInfoPresenter.ShelfEmptyListener {
    private final BookBatchBuyActivity activity;

    AutoBuyConfirmListener(BookBatchBuyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEmpty() {
        UmengEvents.trackRevCacheDownloadEvent(activity, "自动购买确认次数");
    }
}
