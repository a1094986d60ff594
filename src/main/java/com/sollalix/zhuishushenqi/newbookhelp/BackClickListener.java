/*
 * Closes the BookHelpIndexActivity it was given when the view it is set on is clicked.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
	private BookHelpIndexActivity activity;

	BackClickListener(BookHelpIndexActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		activity.finish();
	}
}
