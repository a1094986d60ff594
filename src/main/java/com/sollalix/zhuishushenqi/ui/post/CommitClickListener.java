/*
 * Handles the commit button in comment mode. It needs a logged-in account and rejects text over
 * 512 characters with a toast. It then clears any pending replyee, records the text on the
 * activity and submits it as a top-level comment.
 */
package com.sollalix.zhuishushenqi.ui.post;

import android.view.View;
import android.widget.TextView;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.model.Account;
import com.sollalix.zhuishushenqi.util.ToastUtil;
import com.sollalix.zhuishushenqi.util.UserManager;

final class CommitClickListener
  implements View.OnClickListener
{
  private AbsPostActivity activity;
  private TextView contentView;

  CommitClickListener(AbsPostActivity paramAbsPostActivity, TextView paramTextView)
  {
    this.activity = paramAbsPostActivity;
    this.contentView = paramTextView;
  }

  @Override
  public final void onClick(View paramView)
  {
    Account localAccount = UserManager.getAccount(this.activity);
    if (localAccount == null)
      return;
    // Length is measured on the view found by R.id.send_content, while the sent text comes from
    // contentView; setupSendView passes that same view, so both readings agree.
    int i = ((TextView)this.activity.findViewById(R.id.send_content)).getText().toString().length();
    if (i > 512)
    {
      ToastUtil.showToast(this.activity, R.string.alert_too_many_words);
      return;
    }
    // Clearing replyee marks this submission as a plain comment, not a reply.
    this.activity.replyee = null;
    String str = this.contentView.getText().toString();
    this.activity.content = str;
    this.activity.submitComment(localAccount, str);
  }
}
