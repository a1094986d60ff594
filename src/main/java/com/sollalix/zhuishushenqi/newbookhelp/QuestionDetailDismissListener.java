package com.sollalix.zhuishushenqi.newbookhelp;

import android.view.View;

final class QuestionDetailDismissListener implements View.OnClickListener {

	private BookHelpQuestionDetailActivity activity;
	
	QuestionDetailDismissListener(BookHelpQuestionDetailActivity paramBookHelpQuestionDetailActivity)
	{
		this.activity = paramBookHelpQuestionDetailActivity;
	}
	
	public final void onClick(View paramView) {
		// Closes the more menu first, then hands the click to the activity's dismiss action.
		this.activity.moreMenu.dismiss();
		BookHelpQuestionDetailActivity.onDismissAction(this.activity);
	}
}
