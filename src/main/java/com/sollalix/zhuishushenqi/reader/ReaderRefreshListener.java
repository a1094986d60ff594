/*
 * Turns a settings reload request into a content reload on the reader activity.
 */
package com.sollalix.zhuishushenqi.reader;

final class ReaderRefreshListener implements ReaderSettings.ReloadCallback {
	private ReaderActivity activity;

	ReaderRefreshListener(ReaderActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onRefreshRequested() {
		activity.reloadContent();
	}

}
