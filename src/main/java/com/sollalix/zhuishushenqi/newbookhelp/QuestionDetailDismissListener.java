/*
 * Click listener for the report entry of the detail page's more menu. It reaches the popup and the
 * static reportQuestion method through the owning activity.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import android.view.View;

final class QuestionDetailDismissListener implements View.OnClickListener {

	private BookHelpQuestionDetailActivity activity;
	
	QuestionDetailDismissListener(BookHelpQuestionDetailActivity paramBookHelpQuestionDetailActivity)
	{
		this.activity = paramBookHelpQuestionDetailActivity;
	}
	
	public final void onClick(View paramView) {
		// Closes the more menu first, then reports the question.
		this.activity.moreMenu.dismiss();
		BookHelpQuestionDetailActivity.reportQuestion(this.activity);
	}
}
