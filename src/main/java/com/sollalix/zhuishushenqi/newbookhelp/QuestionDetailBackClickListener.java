/*
 * Finishes the question detail activity on tap, returning to the screen that opened it.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import android.view.View;

final class QuestionDetailBackClickListener implements View.OnClickListener {
	/**
	 * Only used to call finish.
	 */
	private BookHelpQuestionDetailActivity activity;

	QuestionDetailBackClickListener(BookHelpQuestionDetailActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		activity.finish();
	}
}
