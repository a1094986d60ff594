/*
 * Answer button on the question detail page. A logged-in user goes to AddAnswerActivity with this
 * questionId; anyone else is sent to the login screen built by AuthLoginActivity.createIntent.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.sollalix.zhuishushenqi.ui.user.AuthLoginActivity;
import com.sollalix.zhuishushenqi.util.UmengEvents;
import com.sollalix.zhuishushenqi.util.UserManager;

final class QuestionDetailAnswerClickListener implements View.OnClickListener {
	private BookHelpQuestionDetailActivity activity;
	QuestionDetailAnswerClickListener(BookHelpQuestionDetailActivity paramBookHelpQuestionDetailActivity)
	{
		this.activity = paramBookHelpQuestionDetailActivity;
	}
	
	public final void onClick(View paramView) {
		if (UserManager.isLoggedIn()) {
			Intent localIntent = new Intent(this.activity, AddAnswerActivity.class);
			localIntent.putExtra("questionId", this.activity.questionId);
			// bestAnswerContent and bestAnswerId are passed as myAnswer and myAnswerId only when
			// both are non-empty, and only then is the edit event logged. If either one is null or
			// empty, neither extra is set.
			if ((!TextUtils.isEmpty(this.activity.bestAnswerContent)) && (!TextUtils.isEmpty(this.activity.bestAnswerId))) {
				localIntent.putExtra("myAnswer", this.activity.bestAnswerContent);
				localIntent.putExtra("myAnswerId", this.activity.bestAnswerId);
				UmengEvents.trackNewBookHelp(this.activity, "问题详情修改回答");
			}
			this.activity.startActivity(localIntent);
			// This event is logged on every logged-in click, in addition to any edit event above.
			UmengEvents.trackNewBookHelp(this.activity, "问题详情回答点击");
		} else {
			// A logged-out user gets no AddAnswerActivity and no analytics event.
			this.activity.startActivity(AuthLoginActivity.createIntent(this.activity));
		}
	}
}
