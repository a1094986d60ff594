/*
 * Switches the detail page's answer list to the trend order. It logs the click, lets
 * selectTrendTab update the tab state, and then starts a refresh.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import android.view.View;

import com.sollalix.zhuishushenqi.util.UmengEvents;

final class QuestionDetailHottestClickListener implements View.OnClickListener {
	
	private BookHelpQuestionDetailActivity activity;
	
	QuestionDetailHottestClickListener(BookHelpQuestionDetailActivity paramBookHelpQuestionDetailActivity)
	{
		this.activity = paramBookHelpQuestionDetailActivity;
	}

	public final void onClick(View paramView) {
		UmengEvents.trackNewBookHelp(this.activity, "问题详情最热点击");
		BookHelpQuestionDetailActivity.selectTrendTab(this.activity);
		// setRefreshing puts the list into its refreshing state, which in the pull-to-refresh
		// library invokes the list's refresh listener.
		this.activity.answerListView.setRefreshing();
	}
}
