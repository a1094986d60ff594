/*
 * Turns bar moves made by the user into a manual brightness level on the reader style. If the
 * system brightness box is ticked, it is unticked first.
 */
package com.sollalix.zhuishushenqi.reader;

import android.widget.SeekBar;

/**
 * Moving the brightness bar sets the screen's own brightness and leaves the system's.
 */
final class BrightnessSeek implements SeekBar.OnSeekBarChangeListener {
    private final SettingWidget widget;

    BrightnessSeek(SettingWidget widget) {
        this.widget = widget;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress set from code is ignored, so placing the bar programmatically leaves the box
        // and the brightness as they are.
        if (!fromUser) {
            return;
        }
        if (widget.systemBrightnessBox.isChecked()) {
            widget.systemBrightnessBox.setChecked(false);
        }
        widget.readerStyle.setBrightness(progress);
    }

    /**
     * No work is needed when tracking starts or stops, because onProgressChanged applies each
     * step.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
