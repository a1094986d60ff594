/*
 * Puts ViewPager pages on screen as fragments, batching the changes of each pager update into one
 * FragmentManager transaction. instantiateItem and destroyItem only queue attach, add or detach
 * steps on the open transaction, and finishUpdate commits them and closes it. A detached page
 * keeps its tag, so a later instantiateItem for that position finds it and attaches it again
 * instead of calling getItem. setPrimaryItem gives menu visibility and the user-visible hint to
 * the current page, and all other pages are kept without them.
 */
package com.sollalix.zhuishushenqi.ui.home;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment pager adapter that finds its pages under the tags getTag gives, so pages added or
 * restored under those tags are reused instead of added again.
 */
public abstract class ZssqFragmentPagerAdapter extends PagerAdapter {
    private final FragmentManager fragmentManager;
    /**
     * Open transaction shared by instantiateItem and destroyItem until finishUpdate; it is null
     * when no pager update is in progress.
     */
    private FragmentTransaction transaction;
    /**
     * The page that currently has the menu and the user-visible hint; it is null until the first
     * setPrimaryItem call.
     */
    private Fragment primaryItem;

    public ZssqFragmentPagerAdapter(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public abstract Fragment getItem(int position);

    protected abstract String getTag(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (this.transaction == null) {
            this.transaction = this.fragmentManager.beginTransaction();
        }
        String tag = getTag(position);
        // getTag must give a stable tag for each position, and a different tag for each one; two
        // positions with one tag would share a single fragment.
        Fragment fragment = this.fragmentManager.findFragmentByTag(tag);
        if (fragment != null) {
            this.transaction.attach(fragment);
        } else {
            fragment = getItem(position);
            this.transaction.add(container.getId(), fragment, tag);
        }
        // New or reattached pages start hidden, unless they are the current page, so only
        // setPrimaryItem makes a page visible.
        if (fragment != this.primaryItem) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (this.transaction == null) {
            this.transaction = this.fragmentManager.beginTransaction();
        }
        // Detach keeps the fragment in the manager under its tag, so instantiateItem can reuse it.
        this.transaction.detach((Fragment) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != this.primaryItem) {
            if (this.primaryItem != null) {
                this.primaryItem.setMenuVisibility(false);
                this.primaryItem.setUserVisibleHint(false);
            }
            fragment.setMenuVisibility(true);
            fragment.setUserVisibleHint(true);
            this.primaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (this.transaction != null) {
            // commitNow applies the queued steps before finishUpdate returns, so page views exist
            // when isViewFromObject is asked. Allowing state loss lets the commit run even after
            // the state has been saved.
            this.transaction.commitNowAllowingStateLoss();
            this.transaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A page matches a view only if it is that fragment's own root view.
        return ((Fragment) object).getView() == view;
    }
}
