/*
 * Load-state listener that disables the view pager while loading when readState is 0, but only
 * ends the activity's loading state when needsReload is set.
 */
package com.sollalix.zhuishushenqi.reader;

final class ReaderStateListener implements Reader.LoadStateListener {
	private ReaderActivity activity;

	ReaderStateListener(ReaderActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onLoadStart() {
	    if (activity.readState == 0) {
	    	activity.viewPager.setEnabled(false);
	    }
	    activity.onLoadStart();
	}

	@Override
	public final void onLoadFinish() {
	    if (activity.needsReload) {
	        activity.onLoadEnd();
	    }
	    if (activity.readState == 0) {
	    	activity.viewPager.setEnabled(true);
	    }
	}

}
