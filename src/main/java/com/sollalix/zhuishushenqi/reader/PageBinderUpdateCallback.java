/*
 * Hands a loaded page to the binder in slot page index mod 5, e.g. index 7 goes to slot 2; null
 * data is ignored.
 */
package com.sollalix.zhuishushenqi.reader;

final class PageBinderUpdateCallback implements PageCallback {
	private ReaderActivity activity;

	PageBinderUpdateCallback(ReaderActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onPageDataReady(Object data) {
        ReaderPage page = (ReaderPage) data;
        if (page != null) {
       	 	activity.pageBinders[page.getIndex() % 5].setPage(page);
        }
	}

}
