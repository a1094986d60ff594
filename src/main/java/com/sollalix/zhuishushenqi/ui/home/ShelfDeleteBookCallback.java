/*
 * Holds one list shelf entry until onRefresh fires, then passes that entry and the remove-cache
 * choice to HomeShelfFragment.deleteBook.
 */
package com.sollalix.zhuishushenqi.ui.home;

import com.sollalix.zhuishushenqi.model.BookShelf;
import com.sollalix.zhuishushenqi.ui.ScoreController;

final class ShelfDeleteBookCallback implements ScoreController.ShelfRefreshListener
{
    private HomeShelfFragment fragment;
    private BookShelf shelf;

    ShelfDeleteBookCallback(final HomeShelfFragment fragment, final BookShelf shelf) {
        this.fragment = fragment;
        this.shelf = shelf;
    }

    @Override
    public final void onRefresh(final boolean removeCache) {
        HomeShelfFragment.deleteBook(this.fragment, this.shelf, removeCache);
    }
}
