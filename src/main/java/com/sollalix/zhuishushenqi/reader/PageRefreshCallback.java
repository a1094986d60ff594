/*
 * Places each delivered page in binder slot page index mod 5, so index 10 lands in slot 0.
 */
package com.sollalix.zhuishushenqi.reader;

final class PageRefreshCallback implements PageCallback {
	private ReaderActivity activity;

	PageRefreshCallback(ReaderActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onPageDataReady(Object data) {
        ReaderPage page = (ReaderPage) data;              
        activity.pageBinders[page.getIndex() % 5].setPage(page);
	}

}
