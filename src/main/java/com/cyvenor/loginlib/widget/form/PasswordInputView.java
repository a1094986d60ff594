package com.cyvenor.loginlib.widget.form;

/**
 * 带眼睛、忘记密码链接等附加控件的密码输入框
 */

public interface PasswordInputView extends ContentView {

    /**
     * 设置眼睛选中态是否可用
     * @param enabled  眼睛是否可用
     */
    void setEyeEnabled(boolean enabled);

    /**
     * 设置“忘记密码”事件监听器。
     * @param onForgetClickedListener  事件监听器
     */
    void setOnForgetClickedListener(OnForgetClickedListener onForgetClickedListener);

    /**
     * 设置是否显示密码
     * @param visible  是否显示
     */
    void setPasswordVisible(boolean visible);

    /**
     * “忘记密码”的点击事件监听器
     */
    interface OnForgetClickedListener {
        /**
         * 用户点击“忘记密码”时触发
         */
        void onForgetClicked();
    }
}
