/*
 * Supplies a three-page pager whose items are the views of the activity's page binders, picked by
 * position mod 5.
 */
package com.sollalix.zhuishushenqi.reader;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

final class PreviewPagerAdapter extends PagerAdapter {
	private ReaderActivity activity;

	PreviewPagerAdapter(ReaderActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final Object instantiateItem(ViewGroup container, int position) {
        int index = position % 5;
        View view = this.activity.pageBinders[index].getView();
        // A recycled view can still be attached to either pager; it is detached from its parent
        // first because a view may have only one parent and addView would otherwise throw.
        if (view != null && view.getParent() != null) {
            if (view.getParent().equals(activity.pagerWidget)) {
                ((PagerWidget) view.getParent()).removeView(view);
            } else {
                 ((VerticalPagerWidget) view.getParent()).removeView(view);
            }
        }
        if (view != null) {
            container.addView(view);
        }
        return view;
	}

	/**
	 * Nothing is removed here; instantiateItem detaches reused views itself.
	 */
	@Override
	public final void destroyItem(ViewGroup container, int position, Object object) {
		
	}

	@Override
	public final boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public final int getCount() {
		return 3;
	}

}
