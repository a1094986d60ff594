/*
 * Holds the books chosen for removal. When onRefresh fires, it deletes them all through
 * HomeShelfFragment.deleteBooks using the given cache flag.
 */
package com.sollalix.zhuishushenqi.ui.home;

import com.sollalix.zhuishushenqi.ui.ScoreController;

import java.util.List;

/**
 * Confirm of the list shelf's bulk delete; then manage mode ends.
 */
final class ShelfDeleteBooksCallback implements ScoreController.ShelfRefreshListener
{
    private HomeShelfFragment fragment;
    private List list;

    ShelfDeleteBooksCallback(final HomeShelfFragment fragment, final List list) {
        this.fragment = fragment;
        this.list = list;
    }

    @Override
    public final void onRefresh(final boolean removeCache) {
        HomeShelfFragment.deleteBooks(this.fragment, this.list, removeCache);
        // Manage mode ends after the delete call, whatever the cache flag was.
        this.fragment.exitManageMode();
    }
}
