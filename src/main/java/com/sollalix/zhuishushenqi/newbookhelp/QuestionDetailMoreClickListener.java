/*
 * Opens the question detail's more menu on tap by calling the activity's static showMoreMenu with
 * the held activity.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import android.view.View;

final class QuestionDetailMoreClickListener implements View.OnClickListener {
	private BookHelpQuestionDetailActivity activity;

	QuestionDetailMoreClickListener(BookHelpQuestionDetailActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		BookHelpQuestionDetailActivity.showMoreMenu(activity);
	}
}
