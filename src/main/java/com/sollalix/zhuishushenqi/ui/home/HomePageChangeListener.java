/*
 * Keeps the activity's tab bar in step with its view pager: when a page is selected, the tab at
 * the same index becomes current. Scroll callbacks are ignored. HomeTabSelectListener handles the
 * opposite direction.
 */
package com.sollalix.zhuishushenqi.ui.home;

import android.support.v4.view.ViewPager;

final class HomePageChangeListener implements ViewPager.OnPageChangeListener
{
    private HomeActivity activity;
    
    HomePageChangeListener(final HomeActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onPageScrollStateChanged(final int state) {
    }
    
    @Override
    public final void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
    }
    
    @Override
    public final void onPageSelected(final int currentTab) {
        this.activity.tabLayout.setCurrentTab(currentTab);
    }
}
