package com.sollalix.zhuishushenqi.newbookhelp;

import android.view.View;

final class QuestionDetailCancelListener implements View.OnClickListener {

	private BookHelpQuestionDetailActivity activity;
	
	QuestionDetailCancelListener(BookHelpQuestionDetailActivity paramBookHelpQuestionDetailActivity)
	{
		this.activity = paramBookHelpQuestionDetailActivity;
	}
	
	public final void onClick(View paramView) {
		// Closes the more menu first, then asks to confirm deleting the question.
		this.activity.moreMenu.dismiss();
		BookHelpQuestionDetailActivity.confirmDeleteQuestion(this.activity);
	}
}
