/*
 * Switches the detail page's answer list to the newest order. It logs the click, lets
 * selectNewestTab update the tab state, and then starts a refresh.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import android.view.View;

import com.sollalix.zhuishushenqi.util.UmengEvents;

final class QuestionDetailNewestClickListener implements View.OnClickListener {
	private BookHelpQuestionDetailActivity activity;
	QuestionDetailNewestClickListener(BookHelpQuestionDetailActivity paramBookHelpQuestionDetailActivity)
	{
		this.activity = paramBookHelpQuestionDetailActivity;
	}

	public final void onClick(View paramView) {
		UmengEvents.trackNewBookHelp(this.activity, "问题详情最新点击");
		BookHelpQuestionDetailActivity.selectNewestTab(this.activity);
		// setRefreshing puts the list into its refreshing state, which in the pull-to-refresh
		// library invokes the list's refresh listener.
		this.activity.answerListView.setRefreshing();
	}
}
