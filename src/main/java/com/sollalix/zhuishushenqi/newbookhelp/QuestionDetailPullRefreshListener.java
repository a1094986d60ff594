/*
 * On pull-to-refresh of the answer list, hides loadingProgress, resets both paging cursors and,
 * after 1000 ms, runs QuestionDetailRefreshRunnable to reload.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import com.handmark2.pulltorefresh.library.PullToRefreshBase;

final class QuestionDetailPullRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
	
	final BookHelpQuestionDetailActivity activity;
	
	QuestionDetailPullRefreshListener(BookHelpQuestionDetailActivity paramBookHelpQuestionDetailActivity)
	{
		this.activity = paramBookHelpQuestionDetailActivity;
	}

	public final void onRefresh(PullToRefreshBase<ListView> paramPullToRefreshBase) {
		this.activity.loadingProgress.setVisibility(View.GONE);
		// Both the newest and trend cursors are cleared to empty strings, so neither order keeps a
		// page position from before the refresh.
		this.activity.newestNextPage = "";
		this.activity.trendNextPage = "";
		// The Handler is bound to the calling thread's looper; the listener is passed so the
		// runnable can reach the activity.
		new Handler().postDelayed(new QuestionDetailRefreshRunnable(this), 1000L);
	}
}
