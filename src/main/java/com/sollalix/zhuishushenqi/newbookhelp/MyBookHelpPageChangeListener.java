/*
 * Mirrors page changes onto the radio group: page 0 checks rb_publish, page 1 checks rb_attention,
 * and any other page changes nothing. Scroll callbacks are ignored.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import android.support.v4.view.ViewPager;

import com.sollalix.zhuishushenqi.R;

final class MyBookHelpPageChangeListener implements ViewPager.OnPageChangeListener {
	
	private MyBookHelpActivity activity;
	
	MyBookHelpPageChangeListener(MyBookHelpActivity paramMyBookHelpActivity)
	{
		this.activity = paramMyBookHelpActivity;
	}

	public final void onPageScrollStateChanged(int paramInt) {
	}

	public final void onPageScrolled(int paramInt1, float paramFloat, int paramInt2) {
	}

	public final void onPageSelected(int paramInt) {
		switch (paramInt) {
		default:
			return;
		case 0:
			// Checking a button can fire MyBookHelpCheckedChangeListener, which asks the pager for
			// this same page again.
			this.activity.radioGroup.check(R.id.rb_publish);
			return;
		case 1:

			this.activity.radioGroup.check(R.id.rb_attention);
			return;
		}
	}
}
