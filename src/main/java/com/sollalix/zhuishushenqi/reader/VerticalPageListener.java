/*
 * Handles page turns from the vertical pager: each turn resets turn state and cancels a pending
 * automatic turn when autoTurn is set, then scrolls to the neighbouring page or loads the next
 * chapter.
 */
package com.sollalix.zhuishushenqi.reader;

final class VerticalPageListener implements VerticalViewPager.PageTurnListener {
	private ReaderActivity activity;
	
	VerticalPageListener(ReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPreviousPage() {
	    activity.resetTurnState();
	    if (activity.autoTurn) {
	        activity.cancelPageTurn();
	    }
	    // The previous page is looked up from binder slot 0; with no page or no previous page
	    // nothing scrolls.
	    ReaderPage page = activity.pageBinders[0].getPage();
	    if (page != null && page.hasPrevious()) {
	        activity.scrollToPage(page.getPageNo() - 1, true);
	    } 
	}

	@Override
	public final void onNextPage() {
	    activity.resetTurnState();
	    if (activity.autoTurn) {
	        activity.cancelPageTurn();
	    }
	    // The last adapter position mod 5 picks the binder; e.g. count 3 gives slot 2.
	    int position = (activity.viewPager.getAdapter().getCount() - 1) % 5;
	    ReaderPage page = activity.pageBinders[position].getPage();
	    if (page == null) {
	       return;
	    }
	    
	    if (page.hasNext()) {
	        activity.scrollToNextPage(page.getPageNo() + 1, true);
	    } else if (!page.hasNext()) {
			activity.loadNextChapter();
	    }
	}

}
