/*
 * Sets the font size index to one above the current one. This handler does no clamping at index 5.
 */
package com.sollalix.zhuishushenqi.reader;

import android.view.View;

/**
 * One font size up (the largest is index 5).
 */
final class IncreaseClick implements View.OnClickListener {
    private final SettingWidget widget;

    IncreaseClick(SettingWidget widget) {
        this.widget = widget;
    }

    @Override
    public void onClick(View view) {
        widget.readerStyle.setFontSizeIndex(widget.readerStyle.getFontSizeIndex() + 1);
    }
}
