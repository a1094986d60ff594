/*
 * Tracks pager position and scroll state: keeps the activity's current binder slot and page
 * indicator in step, and pauses or resumes page timers around scrolling.
 */
package com.sollalix.zhuishushenqi.reader;

final class PageProgressListener implements ReaderViewPager.OnPageChangeListener {
	private ReaderActivity activity;

	PageProgressListener(ReaderActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onPageSelected(int position) {
        // Binders are reused in 5 slots, so position 6 selects slot 1.
        activity.currentIndex = position % 5;
        activity.onPageSelectedChanged(position);
        ReaderPage page = activity.currentPage();
        if (page != null) {
            // The indicator is one-based: position 0 of 12 pages shows 1/12.
            String text = String.format("%s/%s", position + 1, page.getPageCount());
            activity.pageIndicator.setText(text);
        }
    }

	@Override
	public final void onPageScrollStateChanged(int state) {
        if (state == 2) {
        	activity.stopPageTimers();
        }
        if (state == 0) {
            if (activity.readState != 0) {
            	activity.startPageTimers();
            }
        }
	}

}
