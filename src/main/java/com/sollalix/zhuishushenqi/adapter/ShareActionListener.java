/*
 * Receives the outcome of a share started by ReadHistoryAdapter.shareBook. Only a completed share
 * is acted on: it logs a success event through UmengEvents with the adapter's activity. Cancel and
 * error are ignored.
 */
package com.sollalix.zhuishushenqi.adapter;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.sollalix.zhuishushenqi.util.UmengEvents;

import java.util.HashMap;

final class ShareActionListener
  implements PlatformActionListener
{
  private ReadHistoryAdapter adapter;

  ShareActionListener(ReadHistoryAdapter paramReadHistoryAdapter)
  {
    this.adapter = paramReadHistoryAdapter;
  }

  /**
   * Left empty, so a cancelled or failed share is not recorded.
   */
  @Override
  public final void onCancel(Platform paramPlatform, int paramInt)
  {
  }

  @Override
  public final void onComplete(Platform paramPlatform, int paramInt, HashMap<String, Object> paramHashMap)
  {
    UmengEvents.trackRevWelfareShareBookClick(this.adapter.activity, "福利中心分享书帖成功");
  }

  @Override
  public final void onError(Platform paramPlatform, int paramInt, Throwable paramThrowable)
  {
  }
}
