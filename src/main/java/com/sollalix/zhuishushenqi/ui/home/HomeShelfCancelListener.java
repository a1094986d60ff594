/*
 * Cancel button for the shelf's batch-manage mode. Every click is counted in analytics first.
 */
package com.sollalix.zhuishushenqi.ui.home;

import android.view.View;

import com.sollalix.zhuishushenqi.util.UmengEvents;

final class HomeShelfCancelListener implements View.OnClickListener
{
    private HomeShelfGridUIFragment fragment;
    
    HomeShelfCancelListener(final HomeShelfGridUIFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void onClick(final View view) {
        UmengEvents.trackRevBookShelfBatchManageClick(this.fragment.activity, "\u4e66\u67b6\u6279\u91cf\u7ba1\u7406\u53d6\u6d88\u6309\u94ae\u70b9\u51fb");
        // This check stops a click made outside edit mode from calling exitManageMode.
        if (this.fragment.isEditable()) {
            this.fragment.exitManageMode();
        }
    }
}
