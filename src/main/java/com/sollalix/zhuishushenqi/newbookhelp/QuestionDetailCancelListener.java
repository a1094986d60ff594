package com.sollalix.zhuishushenqi.newbookhelp;

import android.view.View;

final class QuestionDetailCancelListener implements View.OnClickListener {

	private BookHelpQuestionDetailActivity activity;
	
	QuestionDetailCancelListener(BookHelpQuestionDetailActivity paramBookHelpQuestionDetailActivity)
	{
		this.activity = paramBookHelpQuestionDetailActivity;
	}
	
	public final void onClick(View paramView) {
		// Closes the more menu first, then hands the click to the activity's cancel action.
		this.activity.moreMenu.dismiss();
		BookHelpQuestionDetailActivity.onCancelAction(this.activity);
	}
}
