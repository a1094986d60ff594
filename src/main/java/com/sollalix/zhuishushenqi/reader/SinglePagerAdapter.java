/*
 * One-item pager adapter that shows a page binder's view, adding it on creation and removing it on
 * destroy.
 */
package com.sollalix.zhuishushenqi.reader;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

final class SinglePagerAdapter extends PagerAdapter {
	private ReaderActivity activity;
	
	SinglePagerAdapter(ReaderActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final Object instantiateItem(ViewGroup container, int position) {
		// With a count of 1 the position is 0, so binder slot 0 is used and no mod 5 is needed.
		PageBinder binder = activity.pageBinders[position];
		container.addView(binder.getView());
		return binder.getView();
	}

	@Override
	public final void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public final boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public final int getCount() {
		return 1;
	}
	
}
