/*
 * Loads more answers when the last answer is visible, unless loadMoreTask is still in progress. It
 * shows loadingFooter and starts a LoadMoreAnswersTask with the page cursor that belongs to the
 * current sortOrder.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import android.os.AsyncTask;
import android.view.View;

import com.handmark2.pulltorefresh.library.PullToRefreshBase;
import com.sollalix.zhuishushenqi.util.UserManager;

final class QuestionDetailRefreshListener implements PullToRefreshBase.OnLastItemVisibleListener {
	private BookHelpQuestionDetailActivity activity;
	QuestionDetailRefreshListener(BookHelpQuestionDetailActivity paramBookHelpQuestionDetailActivity)
	{
		this.activity = paramBookHelpQuestionDetailActivity;
	}

	public final void onLastItemVisible() {
		// Only a null or FINISHED task lets a new load start; otherwise the event is dropped.
		if ((activity.loadMoreTask != null) && (activity.loadMoreTask.getStatus() != AsyncTask.Status.FINISHED))
			return;
		activity.loadingFooter.setVisibility(View.VISIBLE);
		if (!UserManager.isTaskDone(activity.loadMoreTask))
			activity.loadMoreTask.cancel(true);
		activity.loadMoreTask = activity.new LoadMoreAnswersTask();
		// sortOrder picks the cursor: "trend" uses trendNextPage and "newest" uses newestNextPage.
		// For any other value the new task is stored but not started. Arguments are questionId,
		// token, sortOrder and cursor, in that order.
		if (activity.sortOrder.equals("trend"))
			activity.loadMoreTask.start(new String[] { activity.questionId, activity.token, activity.sortOrder, activity.trendNextPage });
		else if (activity.sortOrder.equals("newest"))
			activity.loadMoreTask.start(new String[] { activity.questionId, activity.token, activity.sortOrder, activity.newestNextPage });

	}
}
