/*
 * Calls refresh on the fragment held by the given pull listener when run, reloading that tab from
 * its first page.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

final class MyBookHelpRefreshRunnable implements Runnable {
	private MyBookHelpPullRefreshListener listener;

	MyBookHelpRefreshRunnable(MyBookHelpPullRefreshListener listener) {
		this.listener = listener;
	}

	public final void run() {
		listener.fragment.refresh();
	}
}
