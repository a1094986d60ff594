/*
 * Callback that, when executed, hands the owning AddQuestionActivity to its static submitQuestion
 * method so the question is submitted.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import com.sollalix.zhuishushenqi.ui.BaseActivity;

final class AddQuestionConfirmListener implements BaseActivity.ActivityCallback {
	
	private AddQuestionActivity activity;
	
	AddQuestionConfirmListener(AddQuestionActivity paramAddQuestionActivity)
	{
		this.activity = paramAddQuestionActivity;
	}
	
	public final void execute()
	{
		AddQuestionActivity.submitQuestion(this.activity);
	}
}
