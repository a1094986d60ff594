/*
 * Connects the shelf grid's pull-to-refresh gesture to HomeShelfGridUIFragment.refreshShelf for
 * the fragment given at construction.
 */
package com.sollalix.zhuishushenqi.ui.home;

import android.widget.GridView;

import com.handmark2.pulltorefresh.library.PullToRefreshBase;

/**
 * Pull-to-refresh on the shelf grid.
 */
final class HomeShelfRefreshListener implements PullToRefreshBase.OnRefreshListener<GridView>
{
    private HomeShelfGridUIFragment fragment;

    HomeShelfRefreshListener(final HomeShelfGridUIFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh(final PullToRefreshBase<GridView> refreshView) {
        HomeShelfGridUIFragment.refreshShelf(this.fragment);
    }
}
