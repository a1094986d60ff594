/*
 * On a page reset, resumes and then refreshes each non-null binder in that order, then has the
 * activity reset its page views.
 */
package com.sollalix.zhuishushenqi.reader;

final class PageResetListener implements ReaderSettings.PageResetCallback {
	private ReaderActivity activity;
	
	PageResetListener(ReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageReset() {
        for (PageBinder binder : activity.pageBinders) {
            if (binder != null) {
                binder.onResume();
                binder.refresh();
            }
        }
        activity.resetPageViews();
	}

}
