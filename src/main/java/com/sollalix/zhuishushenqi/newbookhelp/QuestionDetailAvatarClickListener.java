package com.sollalix.zhuishushenqi.newbookhelp;

import android.view.View;

/**
 * The asker's avatar: the app has no page for another user, so a tap does nothing.
 */
final class QuestionDetailAvatarClickListener implements View.OnClickListener {

	QuestionDetailAvatarClickListener(BookHelpQuestionDetailActivity activity) {
	}

	public final void onClick(View view) {
	}
}
