/*
 * Subclasses build their view in onCreateContentView and must set placeholderHeader there.
 * onCreateView hands that field to the manager right after the call. With the no-argument
 * constructor manager stays null, so that fragment registers nothing.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sollalix.zhuishushenqi.view.stickheaderlayout.PlaceHoderHeaderLayout;
import com.sollalix.zhuishushenqi.view.stickheaderlayout.StickHeaderViewPagerManager;

/**
 * A page under the index's stuck tab header: its body (placeholderHeader) is handed to the
 * pager's manager under the page's position.
 */
public abstract class StickHeaderBaseFragment extends Fragment {
	protected PlaceHoderHeaderLayout placeholderHeader;
	private StickHeaderViewPagerManager manager;
	private int position;

	public StickHeaderBaseFragment() {
	}

	/**
	 * position is the key the manager files this page's header under.
	 */
	public StickHeaderBaseFragment(StickHeaderViewPagerManager manager, int position, boolean canPullToRefresh) {
		this.manager = manager;
		this.position = position;
	}

	public abstract View onCreateContentView(LayoutInflater inflater, ViewGroup container);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = onCreateContentView(inflater, container);
		// Registration happens on each view creation, after the subclass has had its chance to set
		// placeholderHeader.
		if (manager != null)
			manager.addPlaceHoderHeaderLayout(position, placeholderHeader);
		return view;
	}
}
