package com.sollalix.zhuishushenqi.reader;

/**
 * Shows a new font size on the panel and enables the size buttons that still apply.
 */
final class StyleCallback implements ReaderSettings.FontSizeListener {
    private final SettingWidget widget;

    StyleCallback(SettingWidget widget) {
        this.widget = widget;
    }

    @Override
    public void onFontSizeChanged(int index) {
        widget.setFontSizeText(index);
        widget.updateFontSizeButtons();
    }
}
