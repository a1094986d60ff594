/*
 * On a settings refresh, stops every non-null page binder, then rebuilds the page views and
 * reloads content; the binders are stopped before the reload starts.
 */
package com.sollalix.zhuishushenqi.reader;

final class PageRefreshListener implements ReaderSettings.RefreshCallback {
	private ReaderActivity activity;

	PageRefreshListener(ReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPagesRefresh() {
        for (PageBinder binder : activity.pageBinders) {
            if (binder != null) {
            	binder.onStop();
            }
        }
        activity.refreshPageViews();
        activity.reloadContent();
	}

}
