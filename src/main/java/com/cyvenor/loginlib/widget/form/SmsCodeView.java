package com.cyvenor.loginlib.widget.form;

import com.cyvenor.loginlib.bean.ImgoLoginSmsCode;

import java.util.List;

/**
 * 短信验证码View
 */

public interface SmsCodeView extends ContentView {

    /**
     * 是否可用
     * @param enabled 是否可用
     */
    void setSmsCodeEnabled(boolean enabled);

    /**
     * 获取短信验证码文本
     * @return 短信验证码文本
     */
    String getSmsCode();

    /**
     * 设置短信验证码列表
     * @param codes  验证码列表
     * */
    void setSmsCodeList(List<ImgoLoginSmsCode> codes);
}
