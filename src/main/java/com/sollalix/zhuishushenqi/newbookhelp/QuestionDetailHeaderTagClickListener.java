/*
 * Opens BookHelpSearchActivity with the tag's name in the "keyword" extra, which that screen puts
 * in its box and searches at once. A tag with an empty name opens a blank search instead.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import android.content.Intent;
import android.view.View;

import com.sollalix.zhuishushenqi.model.QuestionDetailBean;

/**
 * A question's tag searches book help for the tag's name.
 */
final class QuestionDetailHeaderTagClickListener implements View.OnClickListener {
	private BookHelpQuestionDetailActivity activity;
	/**
	 * Captured when the listener is made, one listener per shown tag.
	 */
	private QuestionDetailBean.QuestionBean.TagListBean tag;

	QuestionDetailHeaderTagClickListener(BookHelpQuestionDetailActivity activity, QuestionDetailBean.QuestionBean.TagListBean tag) {
		this.activity = activity;
		this.tag = tag;
	}

	public final void onClick(View view) {
		Intent intent = new Intent(activity, BookHelpSearchActivity.class);
		intent.putExtra("keyword", tag.getName());
		activity.startActivity(intent);
	}
}
