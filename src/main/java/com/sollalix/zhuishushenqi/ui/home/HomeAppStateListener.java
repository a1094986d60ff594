/*
 * Reports app visibility changes from AppStateMonitor. Each move to the background or foreground
 * writes a debug line under HomeActivity's tag and records the matching user action through
 * UserManager. The activity passed to the constructor is not kept.
 */
package com.sollalix.zhuishushenqi.ui.home;

import com.sollalix.zhuishushenqi.model.UserActionBean;
import com.sollalix.zhuishushenqi.util.AppStateMonitor;
import com.sollalix.zhuishushenqi.util.DebugLogger;
import com.sollalix.zhuishushenqi.util.UserManager;

final class HomeAppStateListener implements AppStateMonitor.AppForegroundListener
{
    HomeAppStateListener(final HomeActivity homeActivity) {
    }
    
    @Override
    public final void onBackground() {
        DebugLogger.debug(HomeActivity.TAG, "\u5728\u540e\u53f0");
        UserManager.recordUserAction(UserActionBean.OperateType.BACKGROUND);
    }
    
    @Override
    public final void onForeground() {
        DebugLogger.debug(HomeActivity.TAG, "\u5728\u524d\u53f0");
        UserManager.recordUserAction(UserActionBean.OperateType.FRONTDESK);
    }
}
