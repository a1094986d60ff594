package com.sollalix.zhuishushenqi.ui.home;

import com.sollalix.zhuishushenqi.model.BookShelf;
import com.sollalix.zhuishushenqi.ui.ScoreController;

/**
 * Confirm of the single-book delete dialog; the check box says whether the cache goes too.
 */
final class HomeShelfDeleteConfirmListener implements ScoreController.ShelfRefreshListener
{
    private HomeShelfGridUIFragment fragment;
    private BookShelf shelf;

    HomeShelfDeleteConfirmListener(final HomeShelfGridUIFragment fragment, final BookShelf shelf) {
        this.fragment = fragment;
        this.shelf = shelf;
    }

    @Override
    public final void onRefresh(final boolean deleteCache) {
        HomeShelfGridUIFragment.deleteShelfItem(this.fragment, this.shelf, deleteCache);
    }
}
