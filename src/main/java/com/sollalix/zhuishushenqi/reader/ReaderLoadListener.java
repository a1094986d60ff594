/*
 * Forwards load start and finish to the activity and, only while readState is 0, disables the view
 * pager during loading and re-enables it afterwards.
 */
package com.sollalix.zhuishushenqi.reader;

final class ReaderLoadListener implements Reader.LoadStateListener {
	private ReaderActivity activity;

	ReaderLoadListener(ReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onLoadStart() {
		activity.onLoadStart();
		if (activity.readState == 0) {
			activity.viewPager.setEnabled(false);
		}		
	}

	@Override
	public final void onLoadFinish() {
		activity.onLoadEnd();
		if (activity.readState == 0) {
			activity.viewPager.setEnabled(true);
		}				
	}

}
