package com.sollalix.zhuishushenqi.reader;

import android.widget.CompoundButton;

/**
 * Follows the system brightness, or the bar's, as the box is ticked.
 */
final class BrightnessCheck implements CompoundButton.OnCheckedChangeListener {
    private final SettingWidget widget;

    BrightnessCheck(SettingWidget widget) {
        this.widget = widget;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        widget.readerStyle.setSystemBrightness(checked);
    }
}
