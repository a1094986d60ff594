/*
 * Callback that receives a fetched UserInfoLite, or an error code and message when fetching fails.
 */
package com.cyvenor.loginlib.outlistener;

import com.cyvenor.loginlib.entity.UserInfoLite;

/**
 * 外部注入获取UserInfo接口
 */

public interface UserInfoListener {

    public void onObtain(UserInfoLite userInfoLite);
    public void onError(int errorCode,String msg);
}
