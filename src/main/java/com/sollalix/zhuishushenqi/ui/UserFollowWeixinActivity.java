/*
 * Screen with a single tappable row that can copy a fixed text to the system clipboard.
 * createIntent builds the launch intent with an "entrance_source" string extra. onCreate wires the
 * row to a CopyClickListener. copyAccountName writes the text as a plain-text clip labelled
 * "simple text", replacing whatever the clipboard held.
 */
package com.sollalix.zhuishushenqi.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.sollalix.zhuishushenqi.IntentBuilder;
import com.sollalix.zhuishushenqi.R;

public class UserFollowWeixinActivity extends BaseActivity
{
  Handler handler = new CopyHandler(this);

  public static Intent createIntent(Context context, String entranceSource)
  {
    return new IntentBuilder().setTarget(context, UserFollowWeixinActivity.class).putString("entrance_source", entranceSource).getIntent();
  }

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_user_follow_weixin);
    setupTitle(R.string.user_follow_weixin);
    findViewById(R.id.rl_follow_weixin).setOnClickListener(new CopyClickListener(this));
  }

  static void copyAccountName(UserFollowWeixinActivity activity)
  {
    ((ClipboardManager) activity.getSystemService("clipboard"))
        .setPrimaryClip(ClipData.newPlainText("simple text", "\u6668\u5149\u4e66\u5c4b"));
  }
}
