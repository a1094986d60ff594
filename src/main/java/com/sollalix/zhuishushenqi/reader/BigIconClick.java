/*
 * Stores line height choice 1 in the app's preferences, then has the panel update its line
 * spacing.
 */
package com.sollalix.zhuishushenqi.reader;

import android.view.View;

import com.sollalix.zhuishushenqi.ZSReaderSDK;

import base.common.util.prefs.ChapterCache;

/**
 * Picks the wide line spacing ("new_line_height" 1).
 */
final class BigIconClick implements View.OnClickListener {
    private final SettingWidget widget;

    BigIconClick(SettingWidget widget) {
        this.widget = widget;
    }

    @Override
    public void onClick(View view) {
        // The value is written first, so it is already stored when updateLineHeight runs.
        ChapterCache.putInt(ZSReaderSDK.getApp(), "new_line_height", 1);
        widget.updateLineHeight();
    }
}
