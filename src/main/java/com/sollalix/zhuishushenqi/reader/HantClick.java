/*
 * Flips the simplified/traditional setting. The panel toggles its control, the flag is inverted
 * and stored under "convert_t", and the reader style is told to update its pages.
 */
package com.sollalix.zhuishushenqi.reader;

import android.view.View;

import com.sollalix.zhuishushenqi.ZSReaderSDK;

import base.common.util.prefs.ChapterCache;

/**
 * Switches the text between simplified and traditional characters.
 */
final class HantClick implements View.OnClickListener {
    private final SettingWidget widget;

    HantClick(SettingWidget widget) {
        this.widget = widget;
    }

    @Override
    public void onClick(View view) {
        widget.toggleTraditional();
        widget.convertTraditional = !widget.convertTraditional;
        ChapterCache.putBoolean(ZSReaderSDK.getApp(), "convert_t", widget.convertTraditional);
        // This runs last, after both the flag and the stored preference hold the new value.
        widget.readerStyle.notifyPageUpdate();
    }
}
