package com.sollalix.zhuishushenqi.newbookhelp;

import android.content.DialogInterface;

final class QuestionDetailConfirmListener implements DialogInterface.OnClickListener {

	private BookHelpQuestionDetailActivity activity;
	
	QuestionDetailConfirmListener(BookHelpQuestionDetailActivity paramBookHelpQuestionDetailActivity)
	{
		this.activity = paramBookHelpQuestionDetailActivity;
	}
	
	/**
	 * The dialog and the button index are ignored; every click starts deleting the question.
	 */
	public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
		BookHelpQuestionDetailActivity.startDeleteTask(this.activity);
	}
}
