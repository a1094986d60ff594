/*
 * Moves the activity's view pager to the selected tab's index without a smooth scroll.
 * HomePageChangeListener syncs in the opposite direction.
 */
package com.sollalix.zhuishushenqi.ui.home;

final class HomeTabSelectListener implements com.flyco.tablayout.listener.OnTabSelectListener
{
    private HomeActivity activity;
    
    HomeTabSelectListener(final HomeActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onTabSelect(final int currentItem) {
        this.activity.viewPager.setCurrentItem(currentItem, false);
    }
}
