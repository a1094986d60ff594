/*
 * Makes the style 10 swatch the only selected one of the four background buttons. It then stores
 * style 10 in the reader style and has the panel update its selection.
 */
package com.sollalix.zhuishushenqi.reader;

import android.view.View;

/**
 * Picks background style 10.
 */
final class BgClick10 implements View.OnClickListener {
    private final SettingWidget widget;

    BgClick10(SettingWidget widget) {
        this.widget = widget;
    }

    @Override
    public void onClick(View view) {
        widget.bg2Button.setSelected(false);
        widget.bg3Button.setSelected(false);
        widget.bg6Button.setSelected(false);
        widget.bg10Button.setSelected(false);
        // Clearing all four first and then selecting the clicked view leaves exactly one swatch
        // marked, even when it was already selected.
        view.setSelected(true);
        widget.readerStyle.setBackgroundStyle(10);
        widget.updateBgSelection(10);
    }
}
