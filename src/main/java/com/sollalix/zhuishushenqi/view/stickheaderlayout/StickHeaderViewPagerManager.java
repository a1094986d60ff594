package com.sollalix.zhuishushenqi.view.stickheaderlayout;

import android.support.v4.view.ViewPager;
import android.util.SparseArray;

/**
 * Knows the page bodies of a pager under a stuck header, so the pull-to-refresh around them can
 * ask whether the page shown is at its top.
 */
public class StickHeaderViewPagerManager {
    private final ViewPager viewPager;
    private final SparseArray<PlaceHoderHeaderLayout> pages = new SparseArray<PlaceHoderHeaderLayout>();

    public StickHeaderViewPagerManager(StickHeaderLayout stickHeaderLayout, ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    public void addPlaceHoderHeaderLayout(int position, PlaceHoderHeaderLayout layout) {
        pages.put(position, layout);
    }

    public boolean isCurrentPageAtTop() {
        PlaceHoderHeaderLayout page = pages.get(viewPager.getCurrentItem());
        return page == null || page.isAtTop();
    }
}
