/*
 * Search button on the question detail page: it opens BookHelpSearchActivity and then logs the
 * search-click analytics event.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import android.content.Intent;
import android.view.View;

import com.sollalix.zhuishushenqi.util.UmengEvents;

final class QuestionDetailSearchClickListener implements View.OnClickListener {
	
	private BookHelpQuestionDetailActivity activity;
	
	QuestionDetailSearchClickListener(BookHelpQuestionDetailActivity paramBookHelpQuestionDetailActivity)
	{
		this.activity = paramBookHelpQuestionDetailActivity;
	}

	public final void onClick(View paramView) {
		Intent localIntent = new Intent(this.activity, com.sollalix.zhuishushenqi.newbookhelp.BookHelpSearchActivity.class);
		this.activity.startActivity(localIntent);
		UmengEvents.trackNewBookHelp(this.activity, "问题详情搜索点击");
	}
}
