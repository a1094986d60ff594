/*
 * A snapshot of the user's privileges, read from preferences when the object is constructed. The
 * flags don't update afterwards and are public for direct reads such as TocAdapter's lock check.
 */
package com.sollalix.zhuishushenqi.ui.bookinfo;

import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.util.UserManager;

import base.common.util.prefs.ChapterCache;

public final class UserPrivilegeState
{
  public boolean isFree;
  public boolean isDiscount;
  public boolean isLimitedFree;
  public boolean monthlyActive;
  public boolean newUserActive;
  
  public UserPrivilegeState()
  {
    boolean bool1 = ChapterCache.getBoolean(ZSReaderSDK.getApp(), "user_account_monthly", false);
    long l1 = ChapterCache.getLong(ZSReaderSDK.getApp(), "user_account_monthly_time", 0L);
    // Active only while the stored time, compared in seconds, is still ahead of now: a stored 2000
    // with now at 1500 gives -500, so active, and equal values give 0, so inactive.
    this.monthlyActive = ((bool1) && (System.currentTimeMillis() / 1000L - l1 < 0L));
    boolean bool2 = ChapterCache.getBoolean(ZSReaderSDK.getApp(), "is_new_user", false);
    long l2 = ChapterCache.getLong(ZSReaderSDK.getApp(), "new_user_overtime", 0L);
    this.newUserActive = ((bool2) && (System.currentTimeMillis() / 1000L - l2 < 0L));
    // Runs after both flags are set, so its effect is not reflected in this object.
    UserManager.refreshStatus();
  }
}
