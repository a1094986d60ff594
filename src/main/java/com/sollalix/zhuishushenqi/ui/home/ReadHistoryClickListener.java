/*
 * Opens the reading-history screen from the "my" home fragment, then records two analytics events
 * for that entrance tap.
 */
package com.sollalix.zhuishushenqi.ui.home;

import android.content.Intent;
import android.view.View;

import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.ui.user.ReadHistoryActivity;
import com.sollalix.zhuishushenqi.util.UmengEvents;

final class ReadHistoryClickListener
  implements View.OnClickListener
{
  private HomeMyFragment fragment;

  ReadHistoryClickListener(HomeMyFragment paramHomeMyFragment)
  {
    this.fragment = paramHomeMyFragment;
  }

  @Override
  public final void onClick(View paramView)
  {
    Intent localIntent = new Intent(this.fragment.activity, ReadHistoryActivity.class);
    this.fragment.startActivity(localIntent);
    UmengEvents.trackRevReadHistoryEntranceClick(this.fragment.getActivity(), "从我的页面进入阅读历史");
    // This event is recorded against the SDK's application object, while the one above uses the
    // fragment's activity.
    UmengEvents.trackRevUseReadHistoryEvent(ZSReaderSDK.getApp(), "本地阅读历史");
  }
}
