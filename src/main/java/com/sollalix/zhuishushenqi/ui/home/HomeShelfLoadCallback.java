/*
 * Refresh callback that holds a list of shelf items. On refresh it passes them and the refresh
 * flag to the fragment's deleteShelfItems, then leaves manage mode.
 */
package com.sollalix.zhuishushenqi.ui.home;

import com.sollalix.zhuishushenqi.ui.ScoreController;

import java.util.List;

final class HomeShelfLoadCallback implements ScoreController.ShelfRefreshListener
{
    private HomeShelfGridUIFragment fragment;
    private List list;
    
    HomeShelfLoadCallback(final HomeShelfGridUIFragment fragment, final List list) {
        this.fragment = fragment;
        this.list = list;
    }
    
    @Override
    public final void onRefresh(final boolean b) {
        HomeShelfGridUIFragment.deleteShelfItems(this.fragment, this.list, b);
        this.fragment.exitManageMode();
    }
}
