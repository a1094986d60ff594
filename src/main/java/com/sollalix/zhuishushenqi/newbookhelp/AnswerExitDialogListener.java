/*
 * Confirm-dialog listener for leaving the add-answer screen. Confirming hides the soft keyboard if
 * the input method is active and then finishes the activity; cancelling does nothing.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import com.sollalix.zhuishushenqi.ui.dialog.ConfirmDialog;

final class AnswerExitDialogListener implements ConfirmDialog.ConfirmListener {

	private AddAnswerActivity activity;
	
	AnswerExitDialogListener(AddAnswerActivity paramAddAnswerActivity) {
		this.activity = paramAddAnswerActivity;
	}

	public final void onConfirm() {
		// answerInput's window token identifies the window whose keyboard is hidden, and flag 0
		// requests no extra hide behaviour.
		if (this.activity.inputMethodManager.isActive())
			this.activity.inputMethodManager.hideSoftInputFromWindow(
					this.activity.answerInput.getWindowToken(), 0);
		this.activity.finish();
	}

	public final void onCancel(){
		
	}
}
