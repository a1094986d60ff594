/*
 * Reacts to search-text changes by re-running the filter of the activity's searchAdapter.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import com.sollalix.zhuishushenqi.widget.SearchEditText;

import java.util.Calendar;

final class SearchTextChangeListener implements SearchEditText.OnSearchTextListener {
	
	private BookHelpSearchActivity activity;
	
	SearchTextChangeListener(BookHelpSearchActivity paramBookHelpSearchActivity)
	{
		this.activity = paramBookHelpSearchActivity;
	}

	public final void onSearchTextChanged() {
		// The filter constraint is the current time in milliseconds, written as a decimal string,
		// so successive calls pass differing constraints.
		String str = String.valueOf(Calendar.getInstance().getTimeInMillis());
		this.activity.searchAdapter.getFilter().filter(str);
	}
}
