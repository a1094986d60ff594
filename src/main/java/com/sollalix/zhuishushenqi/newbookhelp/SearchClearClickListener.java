/*
 * Clear button of the book-help search screen; it delegates to the static
 * BookHelpSearchActivity.clearSearchInput with the owning activity.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import android.view.View;

final class SearchClearClickListener implements View.OnClickListener {

	private BookHelpSearchActivity activity;
	
	SearchClearClickListener(BookHelpSearchActivity paramBookHelpSearchActivity)
	{
		this.activity = paramBookHelpSearchActivity;
	}
	
	public final void onClick(View paramView) {
		BookHelpSearchActivity.clearSearchInput(this.activity);
	}
}
