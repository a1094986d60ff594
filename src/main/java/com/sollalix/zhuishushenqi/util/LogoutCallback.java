/*
 * Reacts to the login library's logout result: a failure shows the library's message as a toast,
 * and a success records a LOGOUT user action and then clears the stored login.
 */
package com.sollalix.zhuishushenqi.util;

import android.content.Context;

import com.sollalix.zhuishushenqi.model.UserActionBean;

// mgtv 登出回调
final class LogoutCallback implements com.cyvenor.loginlib.outlistener.LogoutListener
{
    private Context appContext;
    
    LogoutCallback(final Context appContext) {
        this.appContext = appContext;
    }
    
    @Override
    public final void onLogoutFailure(final int n, final String s) {
        ToastUtil.show(this.appContext, s, 0);
    }
    
    @Override
    public final void onLogoutSuccess() {
        UserManager.recordUserAction(UserActionBean.OperateType.LOGOUT);
        UserManager.clearLogin();
    }
}
