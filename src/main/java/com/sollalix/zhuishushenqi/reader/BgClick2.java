/*
 * Makes the style 2 swatch the only selected one of the four background buttons. It then stores
 * style 2 in the reader style and has the panel update its selection.
 */
package com.sollalix.zhuishushenqi.reader;

import android.view.View;

/**
 * Picks background style 2.
 */
final class BgClick2 implements View.OnClickListener {
    private final SettingWidget widget;

    BgClick2(SettingWidget widget) {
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
        widget.readerStyle.setBackgroundStyle(2);
        widget.updateBgSelection(2);
    }
}
