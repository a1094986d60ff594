/*
 * Focuses the EditText and then opens the soft keyboard for it, as a Runnable that can be posted
 * to run after other queued work.
 */
package com.sollalix.zhuishushenqi.ui.post;

import android.widget.EditText;

import com.sollalix.zhuishushenqi.util.UserManager;

final class ShowKeyboardRunnable implements Runnable {
    private AbsPostActivity activity;
    private EditText editText;

    ShowKeyboardRunnable(AbsPostActivity activity, EditText editText) {
        this.activity = activity;
        this.editText = editText;
    }

    @Override
    public final void run() {
        // Focus comes first, so the keyboard opens for this field.
        editText.requestFocus();
        UserManager.showKeyboard(activity, editText);
    }
}
