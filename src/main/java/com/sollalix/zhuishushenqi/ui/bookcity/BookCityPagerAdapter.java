/*
 * State-saving pager adapter over a list of fragments supplied by the caller; each position
 * indexes that list, and the list's size is the page count.
 */
package com.sollalix.zhuishushenqi.ui.bookcity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Pager adapter over the book city's channel pages.
 */
public class BookCityPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Kept as given, not copied, so the caller's changes to this list change the pages.
     */
    private final List<Fragment> fragments;

    public BookCityPagerAdapter(FragmentManager fragmentManager, List<Fragment> fragments) {
        super(fragmentManager);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return this.fragments.get(position);
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }
}
