package com.sollalix.zhuishushenqi.ui.home;

import com.sollalix.zhuishushenqi.ui.BookInfoPresenter;

/**
 * Cancel of a list shelf delete dialog; nothing to undo.
 */
final class ShelfCancelCallback implements BookInfoPresenter.ShelfEmptyListener
{
    ShelfCancelCallback(final HomeShelfFragment fragment) {
    }

    @Override
    public final void onEmpty() {
    }
}
