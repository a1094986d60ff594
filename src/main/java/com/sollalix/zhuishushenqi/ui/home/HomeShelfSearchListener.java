/*
 * Click handler for the shelf's search entry. It records the home_ab_search analytics event, then
 * the fragment starts SearchActivity, using its activity as the context.
 */
package com.sollalix.zhuishushenqi.ui.home;

import android.view.View;

import com.sollalix.zhuishushenqi.ui.search.SearchActivity;
import com.sollalix.zhuishushenqi.util.UmengEvents;

final class HomeShelfSearchListener implements View.OnClickListener
{
    private HomeShelfGridUIFragment fragment;
    
    HomeShelfSearchListener(final HomeShelfGridUIFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void onClick(final View view) {
        UmengEvents.trackHomeAbMenuClick(this.fragment.getActivity(), "home_ab_search");
        this.fragment.startActivity(SearchActivity.newIntent(this.fragment.getActivity()));
    }
}
