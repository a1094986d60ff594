/*
 * Flips the setting widget's eye-protection flag on each click, stores the new value under
 * "protect_eye", calls the widget's matching on or off update, and then asks the reader style to
 * refresh the pages.
 */
package com.sollalix.zhuishushenqi.reader;

import android.view.View;

import com.sollalix.zhuishushenqi.ZSReaderSDK;

import base.common.util.prefs.ChapterCache;

/**
 * Turns eye protection (a warm tint over the pages) on or off.
 */
final class ProtectEyeClick implements View.OnClickListener {
    private final SettingWidget widget;

    ProtectEyeClick(SettingWidget widget) {
        this.widget = widget;
    }

    @Override
    public void onClick(View view) {
        widget.protectEye = !widget.protectEye;
        ChapterCache.putBoolean(ZSReaderSDK.getApp(), "protect_eye", widget.protectEye);
        if (widget.protectEye) {
            widget.updateEyeOn();
        } else {
            widget.updateEyeOff();
        }
        widget.readerStyle.notifyPageUpdate();
    }
}
