/*
 * Saves the choice to ChapterCache before telling the settings widget to update its line height,
 * so that update runs only after the value is stored.
 */
package com.sollalix.zhuishushenqi.reader;

import android.view.View;

import com.sollalix.zhuishushenqi.ZSReaderSDK;

import base.common.util.prefs.ChapterCache;

/**
 * Picks the narrow line spacing ("new_line_height" 2).
 */
final class SmallIconClick implements View.OnClickListener {
    private final SettingWidget widget;

    SmallIconClick(SettingWidget widget) {
        this.widget = widget;
    }

    @Override
    public void onClick(View view) {
        ChapterCache.putInt(ZSReaderSDK.getApp(), "new_line_height", 2);
        widget.updateLineHeight();
    }
}
