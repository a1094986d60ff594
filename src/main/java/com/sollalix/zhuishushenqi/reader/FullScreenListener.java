/*
 * Reacts to a full-screen mode change by syncing the setting from stored preferences when needed,
 * invalidating every non-null page binder, then applying the mode and a relayout on the activity.
 */
package com.sollalix.zhuishushenqi.reader;

import base.common.util.prefs.ChapterCache;

final class FullScreenListener implements ReaderSettings.FullScreenCallback {
	private ReaderActivity activity;

	FullScreenListener(ReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onFullScreenChanged(int mode) {
		// Only when ReaderSettings.fullScreenSet is false is the stored preference, default false,
		// copied into settings.
		if (!ReaderSettings.fullScreenSet) {
			boolean fullScreen = ChapterCache.getBoolean(this.activity, "reader_opt_full_screen", false);
			this.activity.settings.setFullScreen(fullScreen);
		}		
        for (PageBinder binder : activity.pageBinders) {
            if (binder != null) {
                binder.invalidate();
            }
        }
        activity.applyFullScreenMode(mode);
        activity.onLayoutChanged();
	}
	
}
