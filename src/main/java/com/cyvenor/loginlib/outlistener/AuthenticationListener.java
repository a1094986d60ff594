/*
 * Callback pair reporting authentication success, or failure with a code and message.
 */
package com.cyvenor.loginlib.outlistener;

/**
 * 中国身份验证情况监听器，供外部调用实现
 */

public interface AuthenticationListener {


    void onSuccess();
    void onFailure(int code, String msg);
}
