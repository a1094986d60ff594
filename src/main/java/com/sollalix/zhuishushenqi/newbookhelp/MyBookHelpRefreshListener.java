/*
 * Loads the next page of questions when the list's last item becomes visible. It skips if a load
 * is already underway, then shows the loading view, cancels the init task unless it is done, and
 * starts a new LoadQuestionsTask.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import android.os.AsyncTask;
import android.view.View;

import com.handmark2.pulltorefresh.library.PullToRefreshBase;
import com.sollalix.zhuishushenqi.util.UserManager;

final class MyBookHelpRefreshListener implements PullToRefreshBase.OnLastItemVisibleListener {

	private MyBookHelpFragment fragment;
	
	MyBookHelpRefreshListener(MyBookHelpFragment paramMyBookHelpFragment) {
		this.fragment = paramMyBookHelpFragment;
	}

	public final void onLastItemVisible() {
		// A loadTask that exists and is not FINISHED means a page is already coming, so repeated
		// scroll events do not start duplicate loads.
		if ((this.fragment.loadTask != null) && (this.fragment.loadTask.getStatus() != AsyncTask.Status.FINISHED))
			return;
		this.fragment.loadingView.setVisibility(View.VISIBLE);
		if (!UserManager.isTaskDone(this.fragment.initTask))
			this.fragment.initTask.cancel(true);
		this.fragment.loadTask = this.fragment.new LoadQuestionsTask();
		// The arguments are the token, the type string for the current tab, and the page value,
		// all read from the fragment at this moment.
		this.fragment.loadTask.start(new String[] { this.fragment.token, this.fragment.tabTypes[this.fragment.currentTab], this.fragment.page });
	}
}
