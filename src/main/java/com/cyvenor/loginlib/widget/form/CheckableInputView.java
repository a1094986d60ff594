package com.cyvenor.loginlib.widget.form;

/**
 * 可选中或取消选中的输入框，可设置{@link #setHintTexts(String, String) 两种提示文本}或{@link #setOnCheckClickedListener(OnCheckClickedListener) 注册点击事件}。
 */

public interface CheckableInputView extends ContentView {

    /**
     * 设置两种提示文本。
     * @param normalHint   普通提示文本
     * @param checkedHint  选中时的提示文本
     */
    void setHintTexts(String normalHint, String checkedHint);

    /**
     * 重置选中状态
     */
    void resetCheck();

    /**
     * 是否可选中
     */
    void setCheckable(boolean checkable);

    /**
     * 是否已选中
     */
    boolean isChecked();

    /**
     * 切换选中状态
     */
    void toggle();

    /**
     * 选中态是否可用
     */
    boolean isCheckEnabled();

    /**
     * 控制选中态可用性
     * @param enabled  选中态是否可用
     */
    void setCheckTextBtnEnabled(boolean enabled);

    /**
     * 设置选中状态改变监听器。
     * @param onCheckClickedListener  改变的监听器
     */
    void setOnCheckClickedListener(OnCheckClickedListener onCheckClickedListener);

    /**
     * 监听选中状态改变
     */
    interface OnCheckClickedListener {
        /**
         * 当用户点击选中状态时触发。
         * @param checked  是否选中状态
         */
        void onCheckClicked(boolean checked);
    }
}
