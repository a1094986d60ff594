package com.sollalix.zhuishushenqi.reader;

/**
 * Restyles the settings panel when night mode or the background changes.
 */
final class StyleListener implements ReaderSettings.ThemeListener {
    private final SettingWidget widget;

    StyleListener(SettingWidget widget) {
        this.widget = widget;
    }

    @Override
    public void onThemeChanged() {
        widget.applyTheme();
    }
}
