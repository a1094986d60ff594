/*
 * Calls the detail activity's loadQuestion when run, so anything taking a Runnable can fetch the
 * question again.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

final class QuestionDetailReloadRunnable implements Runnable {
	private BookHelpQuestionDetailActivity activity;

	QuestionDetailReloadRunnable(BookHelpQuestionDetailActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		activity.loadQuestion();
	}
}
