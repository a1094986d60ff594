/*
 * Forwards loaded page data to the activity as a chapter-loaded event, casting it to ReaderPage.
 */
package com.sollalix.zhuishushenqi.reader;

final class PageLoadedCallback implements PageCallback {

	private ReaderActivity activity;
	PageLoadedCallback(ReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageDataReady(Object page) {
	    activity.onChapterLoaded((ReaderPage) page);
	}
}
