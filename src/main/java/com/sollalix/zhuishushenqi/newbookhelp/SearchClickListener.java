/*
 * Starts BookHelpSearchActivity without a "keyword" extra, so it opens with an empty box and
 * searches nothing until the user acts.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import android.content.Intent;
import android.view.View;

/**
 * The index's search box opens the book-help search.
 */
final class SearchClickListener implements View.OnClickListener {
	private BookHelpIndexActivity activity;

	SearchClickListener(BookHelpIndexActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		activity.startActivity(new Intent(activity, BookHelpSearchActivity.class));
	}
}
