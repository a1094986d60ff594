/*
 * Confirm-dialog listener for leaving the add-question screen. Confirming hides the soft keyboard
 * if the input method is active and then finishes the activity; cancelling does nothing.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import com.sollalix.zhuishushenqi.ui.dialog.ConfirmDialog;

final class AddQuestionExitDialogListener implements ConfirmDialog.ConfirmListener {

	private AddQuestionActivity activity;
	
	AddQuestionExitDialogListener(AddQuestionActivity paramAddQuestionActivity)
	{
		this.activity = paramAddQuestionActivity;
	}
	
	public final void onConfirm() {
		// The window token of searchInput identifies the window whose keyboard is hidden, and flag
		// 0 requests no extra hide behaviour.
		if (this.activity.inputMethodManager.isActive())
			this.activity.inputMethodManager.hideSoftInputFromWindow(
					this.activity.searchInput.getWindowToken(), 0);
		this.activity.finish();
	}

	public final void onCancel() {
	}
}
