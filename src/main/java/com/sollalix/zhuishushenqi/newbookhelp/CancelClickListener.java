/*
 * Reads the login state on each tap, not once, so after logging in and returning the next tap
 * opens AddQuestionActivity.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import android.content.Intent;
import android.view.View;

import com.sollalix.zhuishushenqi.ui.user.AuthLoginActivity;
import com.sollalix.zhuishushenqi.util.UserManager;

/**
 * The index's "ask" button: the ask screen for a logged-in user, else login.
 */
final class CancelClickListener implements View.OnClickListener {
	private BookHelpIndexActivity activity;

	CancelClickListener(BookHelpIndexActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		// Logged out, only the login screen opens; nothing brings the user on to asking
		// afterwards.
		if (UserManager.isLoggedIn())
			activity.startActivity(new Intent(activity, AddQuestionActivity.class));
		else
			activity.startActivity(AuthLoginActivity.createIntent(activity));
	}
}
