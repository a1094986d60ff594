/*
 * Callback pair reporting logout success, or failure with an error code and message.
 */
package com.cyvenor.loginlib.outlistener;

/**
 * 外部注入退出登录接口
 */

public interface LogoutListener {

    void onLogoutSuccess();
    void onLogoutFailure(int errorCode, String msg);

}
