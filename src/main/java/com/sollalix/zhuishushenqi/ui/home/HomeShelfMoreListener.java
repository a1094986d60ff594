/*
 * Click handler for the shelf's more button. It logs an analytics event, then asks the hosting
 * HomeActivity to show its popup menu.
 */
package com.sollalix.zhuishushenqi.ui.home;

import android.view.View;

import com.sollalix.zhuishushenqi.util.UmengEvents;

final class HomeShelfMoreListener implements View.OnClickListener
{
    private HomeShelfGridUIFragment fragment;
    
    HomeShelfMoreListener(final HomeShelfGridUIFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void onClick(final View view) {
        UmengEvents.trackRevBookShelfRightUpper(this.fragment.getActivity(), "\u4e66\u67b6\u53f3\u4e0a\u89d2\u70b9\u51fb\u66f4\u591a\u6309\u94ae");
        final HomeActivity homeActivity = (HomeActivity)this.fragment.getActivity();
        // getActivity returns null when the fragment is detached, and the menu is skipped in that
        // case. The cast above requires the host to be a HomeActivity.
        if (homeActivity != null) {
            homeActivity.showPopupMenu();
        }
    }
}
