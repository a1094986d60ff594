/*
 * On a page update, pauses and then refreshes every non-null page binder before the activity
 * resets its page views.
 */
package com.sollalix.zhuishushenqi.reader;

final class PageUpdateListener implements ReaderSettings.PageUpdateHandler {
	private ReaderActivity activity;

	PageUpdateListener(ReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageUpdate() {
        for (PageBinder binder : activity.pageBinders) {
            if (binder != null) {
            	binder.onPause();
            	binder.refresh();
            }
        }
        activity.resetPageViews();
	}

}
