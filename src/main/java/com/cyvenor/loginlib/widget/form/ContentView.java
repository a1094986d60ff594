package com.cyvenor.loginlib.widget.form;

/**
 * 自定义输入框基类，主要用于抽象文本内容相关的行为。
 */
public interface ContentView {

    /**
     * 设置输入框是否可编辑。
     * @param editable  是否可编辑
     */
    void setEditable(boolean editable);

    /**
     * 获取输入框内容。
     * @return  输入框内容
     */
    String getContentText();

    /**
     * 返回输入框的显示状态。
     * @return  可能的值包括 {@code View.VISIBLE}, {@code View.INVISIBLE}, {@code View.GONE}
     */
    int getVisibility();

    /**
     * 设置输入框的显示状态。
     * @param visibility  可能的值包括 {@code View.VISIBLE}, {@code View.INVISIBLE}, {@code View.GONE}
     */
    void setVisibility(int visibility);

    /**
     * 设置输入框内容。
     * @param contentText  输入框内容
     */
    void setContentText(String contentText);

    /**
     * 设置输入内容更新的监听器。
     * @param onContentTextChangedListener  内容更新的监听器
     */
    void setOnContentTextChangedListener(OnContentTextChangedListener onContentTextChangedListener);

    /**
     * 内容清空。
     */
    void clear();
}
