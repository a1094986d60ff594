/*
 * Passes each pull-to-refresh gesture on the shelf's ListView to HomeShelfFragment.refreshBooks,
 * which does the reload; the refreshView argument is not used.
 */
package com.sollalix.zhuishushenqi.ui.home;

import android.widget.ListView;

import com.handmark2.pulltorefresh.library.PullToRefreshBase;

final class ShelfRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView>
{
    private HomeShelfFragment fragment;

    ShelfRefreshListener(final HomeShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh(final PullToRefreshBase<ListView> refreshView) {
        HomeShelfFragment.refreshBooks(this.fragment);
    }
}
