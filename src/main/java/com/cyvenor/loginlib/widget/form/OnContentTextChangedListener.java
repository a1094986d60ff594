package com.cyvenor.loginlib.widget.form;

/**
 * 输入框内容变化时的监听器
 */
public interface OnContentTextChangedListener {
    /**
     * 输入框内容更新时触发。
     * @param contentText  新内容
     */
    void onContentTextChanged(String contentText);
}
