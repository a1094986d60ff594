/*
 * Shelf-empty listener whose onEmpty does nothing. The fragment passed in is not kept, so the
 * notification is dropped.
 */
package com.sollalix.zhuishushenqi.ui.home;

import com.sollalix.zhuishushenqi.ui.BookInfoPresenter;

final class HomeShelfEmptyCallback implements BookInfoPresenter.ShelfEmptyListener
{
    HomeShelfEmptyCallback(final HomeShelfGridUIFragment fragment) {
    }
    
    @Override
    public final void onEmpty() {
    }
}
