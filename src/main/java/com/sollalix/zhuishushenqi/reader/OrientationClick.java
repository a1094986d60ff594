/*
 * Hides the settings panel and then tells the OrientationListener, which carries out the change.
 */
package com.sollalix.zhuishushenqi.reader;

import android.view.View;

/**
 * Turns the screen between portrait and landscape.
 */
final class OrientationClick implements View.OnClickListener {
    private final SettingWidget widget;
    private final SettingWidget.OrientationListener listener;

    OrientationClick(SettingWidget widget, SettingWidget.OrientationListener listener) {
        this.widget = widget;
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // The panel is hidden before the listener acts.
        widget.hide();
        listener.onOrientationChanged();
    }
}
