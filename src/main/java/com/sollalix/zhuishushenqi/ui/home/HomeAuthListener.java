/*
 * Handles the result of a session authentication check. Success only logs a debug line. A failure
 * matters only when a stored login session exists: the user then sees a toast, local login state
 * is cleared, and the SDK's login listener, if one is registered, is asked to start a new login.
 */
package com.sollalix.zhuishushenqi.ui.home;

import com.cyvenor.loginlib.outlistener.AuthenticationListener;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.util.DebugLogger;
import com.sollalix.zhuishushenqi.util.ToastUtil;
import com.sollalix.zhuishushenqi.util.UserManager;
import base.common.util.prefs.ChapterCache;

final class HomeAuthListener implements AuthenticationListener
{
    HomeAuthListener(final HomeActivity homeActivity) {
    }
    
    @Override
    public final void onFailure(int errorCode, String errorDes) {
        // Without a stored session there is nothing to expire, so the failure is ignored. The
        // error code and description are not used on either path.
        if (ChapterCache.hasLoginSession(ZSReaderSDK.getApp())) {
            DebugLogger.debug(HomeActivity.TAG, "\u9274\u6743\u5931\u8d25,\u767b\u5f55\u72b6\u6001\u8fc7\u671f,\u6b64\u65f6\u5e94\u8be5\u91cd\u65b0\u767b\u5f55\u83b7\u53d6\u65b0\u7684ticket");
            ToastUtil.showToast(ZSReaderSDK.getApp(), "\u4f1a\u8bdd\u8fc7\u671f,\u8bf7\u91cd\u65b0\u767b\u5f55", 1);
            ZSReaderSDK.getApp();
            UserManager.clearLoginState();
            ZSReaderSDK.LoginListenerWrapper loginListenerWrapper = ZSReaderSDK.get().getLoginListenerWrapper();
            if (loginListenerWrapper != null) {
                loginListenerWrapper.onLogin();
            }
        }
    }
    
    @Override
    public final void onSuccess() {
        DebugLogger.debug(HomeActivity.TAG, "\u9274\u6743\u6210\u529f,\u767b\u5f55\u72b6\u6001\u672a\u8fc7\u671f,\u53ef\u7ee7\u7eed\u4f7f\u7528");
    }
}
