/*
 * Makes the style 6 swatch the only selected one of the four background buttons. It then stores
 * style 6 in the reader style and has the panel update its selection.
 */
package com.sollalix.zhuishushenqi.reader;

import android.view.View;

/**
 * Picks background style 6.
 */
final class BgClick6 implements View.OnClickListener {
    private final SettingWidget widget;

    BgClick6(SettingWidget widget) {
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
        widget.readerStyle.setBackgroundStyle(6);
        widget.updateBgSelection(6);
    }
}
