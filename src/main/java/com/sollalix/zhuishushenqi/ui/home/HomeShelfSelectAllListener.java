/*
 * Select-all button for the shelf's batch-manage mode. Each click is counted in analytics and,
 * when the adapter exists, the adapter is asked to select all items.
 */
package com.sollalix.zhuishushenqi.ui.home;

import android.view.View;

import com.sollalix.zhuishushenqi.util.UmengEvents;

final class HomeShelfSelectAllListener implements View.OnClickListener
{
    private HomeShelfGridUIFragment fragment;
    
    HomeShelfSelectAllListener(final HomeShelfGridUIFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void onClick(final View view) {
        UmengEvents.trackRevBookShelfBatchManageClick(this.fragment.activity, "\u4e66\u67b6\u6279\u91cf\u7ba1\u7406\u5168\u9009\u6309\u94ae\u70b9\u51fb");
        // Before the adapter is set, the click only records analytics.
        if (this.fragment.shelfAdapter != null) {
            this.fragment.shelfAdapter.selectAll();
        }
    }
}
