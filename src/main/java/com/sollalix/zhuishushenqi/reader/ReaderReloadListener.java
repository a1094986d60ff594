/*
 * Forwards the settings reader-reload callback to the activity's reloadReader method.
 */
package com.sollalix.zhuishushenqi.reader;

final class ReaderReloadListener implements ReaderSettings.ReaderReloadCallback {
	private ReaderActivity activity;
	
	ReaderReloadListener(ReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReaderReload() {
		activity.reloadReader();
	}

}
