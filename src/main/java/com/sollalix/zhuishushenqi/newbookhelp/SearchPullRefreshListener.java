/*
 * Fetches the next search page when the result list's last item appears. If no search task is
 * pending or running, it shows loadingView and starts a SearchTask with keyword, token, sortType
 * and page.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import android.os.AsyncTask;
import android.view.View;

import com.handmark2.pulltorefresh.library.PullToRefreshBase;

final class SearchPullRefreshListener implements PullToRefreshBase.OnLastItemVisibleListener {
	
	private BookHelpSearchActivity activity;
	
	SearchPullRefreshListener(BookHelpSearchActivity paramBookHelpSearchActivity)
	{
		this.activity = paramBookHelpSearchActivity;
	}

	public final void onLastItemVisible() {
		// Only a null or FINISHED task allows a new request, so repeated scroll events do not
		// stack searches.
		if ((this.activity.searchTask != null) && (this.activity.searchTask.getStatus() != AsyncTask.Status.FINISHED))
			return;
		this.activity.loadingView.setVisibility(View.VISIBLE);
		this.activity.searchTask = this.activity.new SearchTask();
		this.activity.searchTask.start(new String[] { this.activity.keyword, this.activity.token, this.activity.sortType, this.activity.page });
	}
}
