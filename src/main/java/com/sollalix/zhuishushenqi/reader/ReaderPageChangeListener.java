/*
 * Stores the raw selected position as the activity's current index, stops page timers on scroll
 * state 2 and restarts them on state 0 without any readState check.
 */
package com.sollalix.zhuishushenqi.reader;

final class ReaderPageChangeListener implements ReaderViewPager.OnPageChangeListener {
	private ReaderActivity activity;

	ReaderPageChangeListener(ReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageSelected(int position) {
        activity.currentIndex = position;
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
        if (state == 2) {
        	activity.stopPageTimers();
        }
        if (state == 0) {
        	activity.startPageTimers();
        }
	}

}
