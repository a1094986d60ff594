/*
 * Calls refreshComplete on the index activity's refreshFrame each time it runs, ending that
 * frame's refresh state.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

final class DelayedRefreshRunnable implements Runnable {
	private BookHelpIndexActivity activity;

	DelayedRefreshRunnable(BookHelpIndexActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		activity.refreshFrame.refreshComplete();
	}
}
