/*
 * Builds a plain-text ACTION_SEND intent carrying only the title and wraps it in a chooser with a
 * null title. The user picks the target app on each share.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import android.content.Intent;
import android.view.View;

import com.sollalix.zhuishushenqi.model.QuestionDetailBean;

/**
 * Shares the question's title through the system's share sheet.
 */
final class QuestionDetailShareClickListener implements View.OnClickListener {
	private BookHelpQuestionDetailActivity activity;
	/**
	 * Captured when the listener is made; a question loaded later needs a new listener to share
	 * its title.
	 */
	private QuestionDetailBean.QuestionBean question;

	QuestionDetailShareClickListener(BookHelpQuestionDetailActivity activity, QuestionDetailBean.QuestionBean question) {
		this.activity = activity;
		this.question = question;
	}

	public final void onClick(View view) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, question.getTitle());
		activity.startActivity(Intent.createChooser(intent, null));
	}
}
