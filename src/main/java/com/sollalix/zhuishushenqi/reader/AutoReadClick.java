/*
 * Gates the auto read button on the settings panel. A click does nothing while the
 * reader_auto_start view is disabled. Otherwise the panel is hidden before the listener is told.
 */
package com.sollalix.zhuishushenqi.reader;

import android.view.View;

/**
 * Starts auto read, when the panel has it enabled.
 */
final class AutoReadClick implements View.OnClickListener {
    private final SettingWidget widget;
    private final SettingWidget.AutoReadListener listener;

    AutoReadClick(SettingWidget widget, SettingWidget.AutoReadListener listener) {
        this.widget = widget;
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // The enabled state is read on every click, so disabling that view is enough to make the
        // button do nothing.
        if (!widget.findViewById(com.sollalix.zhuishushenqi.R.id.reader_auto_start).isEnabled()) {
            return;
        }
        widget.hide();
        listener.onAutoReadClicked();
    }
}
