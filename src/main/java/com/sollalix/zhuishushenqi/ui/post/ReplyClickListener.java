/*
 * Sends the text of the given EditText through AbsPostActivity.submitReply as a reply to the
 * stored replyee, and ignores clicks while the text is empty or only whitespace.
 */
package com.sollalix.zhuishushenqi.ui.post;

import android.view.View;
import android.widget.EditText;

import com.sollalix.zhuishushenqi.model.ReplyeeInfo;

final class ReplyClickListener implements View.OnClickListener {
    private AbsPostActivity activity;
    private ReplyeeInfo replyee;
    private EditText editText;

    ReplyClickListener(AbsPostActivity activity, ReplyeeInfo replyee, EditText editText) {
        this.activity = activity;
        this.replyee = replyee;
        this.editText = editText;
    }

    @Override
    public final void onClick(View v) {
        String text = editText.getText().toString();
        if (text.trim().length() == 0)
            return;
        // The text is trimmed only for the check; it is sent untrimmed.
        activity.submitReply(replyee, text);
    }
}
