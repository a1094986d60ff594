/*
 * Relays the reader's auto-play start and stop events to ReaderActivity, keeping its autoPlaying
 * flag in step before the activity reacts.
 */
package com.sollalix.zhuishushenqi.reader;

import android.view.View;

final class AutoPlayListener implements Reader.ReaderCallback {
	private ReaderActivity activity;
	
	AutoPlayListener(ReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onAutoPlayStop() {
	    activity.autoPlaying = false;
	    activity.onAutoPlayStopped();
	}

	@Override
	public final void onAutoPlayStart() {
	    // The flag is set first so the activity calls below already see auto-play as running.
	    activity.autoPlaying = true;
	    activity.loadingView.setVisibility(View.GONE);
	    activity.onLoadEnd();
	    activity.updateMenus();
	    activity.setMenuFlag(-4);
	}

}
