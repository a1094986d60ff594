package com.sollalix.zhuishushenqi.newbookhelp;

import android.content.DialogInterface;

final class QuestionDetailConfirmListener implements DialogInterface.OnClickListener {

	private BookHelpQuestionDetailActivity activity;
	
	QuestionDetailConfirmListener(BookHelpQuestionDetailActivity paramBookHelpQuestionDetailActivity)
	{
		this.activity = paramBookHelpQuestionDetailActivity;
	}
	
	/**
	 * The dialog and the button index are ignored; every click runs the activity's confirm action.
	 */
	public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
		BookHelpQuestionDetailActivity.onConfirmAction(this.activity);
	}
}
