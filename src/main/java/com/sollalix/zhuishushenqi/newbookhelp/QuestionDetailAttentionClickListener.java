package com.sollalix.zhuishushenqi.newbookhelp;

import android.view.View;
import android.widget.CheckBox;

import com.sollalix.zhuishushenqi.model.QuestionDetailBean;
import com.sollalix.zhuishushenqi.ui.user.AuthLoginActivity;
import com.sollalix.zhuishushenqi.util.UserManager;

/**
 * The follow box of a question (header or empty-state copy): checking it follows the question,
 * unchecking unfollows; both copies and the follower count change with it. Logged out, the box
 * stays as it was and login opens.
 */
final class QuestionDetailAttentionClickListener implements View.OnClickListener {
	private BookHelpQuestionDetailActivity activity;

	QuestionDetailAttentionClickListener(BookHelpQuestionDetailActivity activity, QuestionDetailBean.QuestionBean question) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		CheckBox box = (CheckBox) view;
		if (!UserManager.isLoggedIn()) {
			box.setChecked(!box.isChecked());
			activity.startActivity(AuthLoginActivity.createIntent(activity));
			return;
		}
		boolean follow = box.isChecked();
		activity.headerAttention.setChecked(follow);
		activity.attentionCheckBox.setChecked(follow);
		activity.followCount += follow ? 1 : -1;
		BookHelpQuestionDetailActivity.updateFollowCount(activity, activity.followCount);
		String[] params = new String[] { activity.token, activity.questionId };
		if (follow)
			activity.new FollowTask().start(params);
		else
			activity.new UnfollowTask().start(params);
	}
}
