/*
 * Sets the font size index to one below the current one. This handler does no clamping at index 0.
 */
package com.sollalix.zhuishushenqi.reader;

import android.view.View;

/**
 * One font size down (the smallest is index 0).
 */
final class DecreaseClick implements View.OnClickListener {
    private final SettingWidget widget;

    DecreaseClick(SettingWidget widget) {
        this.widget = widget;
    }

    @Override
    public void onClick(View view) {
        widget.readerStyle.setFontSizeIndex(widget.readerStyle.getFontSizeIndex() - 1);
    }
}
