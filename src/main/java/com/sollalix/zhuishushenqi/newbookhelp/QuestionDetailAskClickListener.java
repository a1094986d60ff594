/*
 * Ask button on the question detail page. A logged-in user is taken to AddQuestionActivity and an
 * analytics event is logged; anyone else gets the login screen from
 * AuthLoginActivity.createIntent, with no event.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import android.content.Intent;
import android.view.View;

import com.sollalix.zhuishushenqi.ui.user.AuthLoginActivity;
import com.sollalix.zhuishushenqi.util.UmengEvents;
import com.sollalix.zhuishushenqi.util.UserManager;

final class QuestionDetailAskClickListener implements View.OnClickListener {
	
	private BookHelpQuestionDetailActivity activity;
	
	QuestionDetailAskClickListener(BookHelpQuestionDetailActivity paramBookHelpQuestionDetailActivity)
	{
		this.activity = paramBookHelpQuestionDetailActivity;
	}

	public final void onClick(View paramView) {
		// Login state is checked on each click, not when the listener is built.
		if (UserManager.isLoggedIn()) {
			Intent localIntent = new Intent(this.activity, AddQuestionActivity.class);
			this.activity.startActivity(localIntent);
			UmengEvents.trackNewBookHelp(this.activity, "问题详情提问");
		} else {
			this.activity.startActivity(AuthLoginActivity.createIntent(this.activity));
		}
	}
}
