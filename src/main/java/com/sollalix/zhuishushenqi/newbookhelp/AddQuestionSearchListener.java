/*
 * Reacts to search-text changes by re-running the filter of the activity's searchAdapter.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import com.sollalix.zhuishushenqi.widget.SearchEditText;

import java.util.Calendar;

final class AddQuestionSearchListener implements SearchEditText.OnSearchTextListener {
	
	private AddQuestionActivity activity;
	
	AddQuestionSearchListener(AddQuestionActivity paramAddQuestionActivity)
	{
		this.activity = paramAddQuestionActivity;
	}
	
	public final void onSearchTextChanged() {
		// The filter constraint is the current time in milliseconds, written as a decimal string,
		// so successive calls pass differing constraints.
		String str = String.valueOf(Calendar.getInstance()
				.getTimeInMillis());
		this.activity.searchAdapter.getFilter().filter(str);
	}
}
