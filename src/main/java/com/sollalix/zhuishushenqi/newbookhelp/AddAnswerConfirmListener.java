/*
 * Bridges the title bar's confirm callback to AddAnswerActivity.submitAnswer for the activity it
 * was given.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import com.sollalix.zhuishushenqi.ui.BaseActivity;

final class AddAnswerConfirmListener implements BaseActivity.ActivityCallback {
	private AddAnswerActivity activity;

	AddAnswerConfirmListener(AddAnswerActivity activity) {
		this.activity = activity;
	}

	public final void execute() {
		AddAnswerActivity.submitAnswer(activity);
	}
}
