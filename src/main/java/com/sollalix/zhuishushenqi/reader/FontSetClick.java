/*
 * Hides the settings panel and then passes the click to the FontSetListener.
 */
package com.sollalix.zhuishushenqi.reader;

import android.view.View;

/**
 * Opens the font choice.
 */
final class FontSetClick implements View.OnClickListener {
    private final SettingWidget widget;
    private final SettingWidget.FontSetListener listener;

    FontSetClick(SettingWidget widget, SettingWidget.FontSetListener listener) {
        this.widget = widget;
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // The panel is hidden before the listener acts.
        widget.hide();
        listener.onFontSetClicked();
    }
}
