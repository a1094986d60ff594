package com.sollalix.zhuishushenqi.ui.home;

import com.sollalix.zhuishushenqi.ui.BookInfoPresenter;

/**
 * Cancel of a list shelf delete dialog; nothing to undo.
 */
final class ShelfDeleteBookCancelCallback implements BookInfoPresenter.ShelfEmptyListener
{
    ShelfDeleteBookCancelCallback(final HomeShelfFragment fragment) {
    }

    @Override
    public final void onEmpty() {
    }
}
