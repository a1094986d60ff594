/*
 * Delayed part of the detail page refresh: it cancels an unfinished load-more task and then calls
 * loadQuestion on the activity.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import com.sollalix.zhuishushenqi.util.UserManager;

final class QuestionDetailRefreshRunnable implements Runnable {
	
	private QuestionDetailPullRefreshListener listener;
	
	QuestionDetailRefreshRunnable(QuestionDetailPullRefreshListener paramQuestionDetailPullRefreshListener)
	{
		this.listener = paramQuestionDetailPullRefreshListener;
	}
	
	public final void run()
	{
		// cancel(true) on the AsyncTask keeps an in-flight load-more result from being delivered
		// alongside the reload.
		if (!UserManager.isTaskDone(listener.activity.loadMoreTask))
			listener.activity.loadMoreTask.cancel(true);
		listener.activity.loadQuestion();
	}
}
