/*
 * Handles the keyboard's editor action in the search box. Blank input shows a prompt toast;
 * otherwise the trimmed text is passed to search.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import android.view.KeyEvent;
import android.widget.TextView;

import com.sollalix.zhuishushenqi.util.ToastUtil;

final class SearchEditorActionListener implements TextView.OnEditorActionListener {

	private BookHelpSearchActivity activity;
	
	SearchEditorActionListener(BookHelpSearchActivity paramBookHelpSearchActivity) {
		this.activity = paramBookHelpSearchActivity;
	}

	public final boolean onEditorAction(TextView paramTextView, int paramInt, KeyEvent paramKeyEvent) {
		// Trimming means input made only of spaces counts as empty and triggers the toast.
		if (this.activity.searchInput.getText().toString().trim().equals(""))
			ToastUtil.showToast(this.activity, "请输入要搜索的关键字");
		else {
			this.activity.search(this.activity.searchInput.getText().toString().trim(), false);
		}
		// Returning true marks every editor action as consumed, including the blank case.
		return true;
	}
}
