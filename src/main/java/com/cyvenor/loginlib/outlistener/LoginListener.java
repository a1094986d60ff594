package com.cyvenor.loginlib.outlistener;

import com.cyvenor.loginlib.entity.UserInfoLite;

/**
 * 外部注入获取UserInfo接口，用于登录
 */

public interface LoginListener {

    /**
     * 登录事件
     */
    void onLogin(UserInfoLite userInfoLite);
}
