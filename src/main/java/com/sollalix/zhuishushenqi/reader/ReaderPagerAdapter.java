/*
 * Pager adapter sized by the activity's pageCount that recycles five page binders by position mod
 * 5, loading each binder before its view is attached.
 */
package com.sollalix.zhuishushenqi.reader;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

final class ReaderPagerAdapter extends PagerAdapter {
	private ReaderActivity activity;

	ReaderPagerAdapter(ReaderActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public final int getCount() {
        return this.activity.pageCount;
	}

	@Override
	public final Object instantiateItem(ViewGroup container, int position) {
        int index = position % 5;
        PageBinder binder = activity.pageBinders[index];
        View view = binder.getView();
        // The recycled view is removed from whichever pager still holds it so it can be added to
        // this container.
        if (view != null && view.getParent() != null) {
            if (view.getParent().equals(activity.pagerWidget)) {
                ((PagerWidget) view.getParent()).removeView(view);
            } else {
                ((VerticalPagerWidget) view.getParent()).removeView(view);
            }
        }
        // Position 0 sets binder mode 1 and every later position mode 2, before load() fills the
        // binder.
        int type = position == 0 ?
                1 : 2;
        activity.pageBinders[index].setMode(type);
        activity.pageBinders[index].load();

        view = binder.getView();
        if (view != null) {
        	container.addView(view);
        }
        return view;
	}

	@Override
	public final void destroyItem(ViewGroup container, int position, Object object) {
		
	}

	@Override
	public final boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
