/*
 * The constructor reads each setting from ChapterCache with its default. Each setter stores the
 * new value at once and then calls the matching callbacks, skipping any that is unset. Font size
 * goes to the font listener and a page refresh. Background and night mode go to the theme listener
 * and the page reset. Typeface goes to a reload. Line spacing acts only when applyChanges is
 * called. The page mode is static, so all instances and the static accessors share the last value
 * read or set.
 */
package com.sollalix.zhuishushenqi.reader;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.WindowManager;

import com.sollalix.zhuishushenqi.R;

import java.io.File;

import base.common.util.prefs.ChapterCache;

/**
 * The text reader's look, kept in the preferences: font size (index 0 to 5), typeface,
 * brightness, background style (2, 3, 6 or 10), night mode, line spacing, full screen and the
 * page mode. A change is told to the panel (theme and font size listeners) and to the reader
 * screen through its callbacks: a new layout of the pages, a restyle, or a reload.
 */
public class ReaderSettings {
    /** The screen has taken the stored full-screen setting. */
    static boolean fullScreenSet;
    /**
     * Static, so code holding no ReaderSettings can read it. Each new instance overwrites it from
     * storage.
     */
    private static String pageScrollMode;

    /**
     * Sizes in sp by index. The stored default, index 2, gives 18 sp.
     */
    private static final int[] FONT_SIZES_SP = {14, 16, 18, 20, 23, 26};

    private final Activity activity;
    private int fontSizeIndex;
    private int brightness;
    private boolean systemBrightness;
    private int backgroundStyle;
    private boolean nightMode;
    private float lineSpacing;
    /**
     * -1 means no spacing applied yet, which lets the first applyChanges record the value without
     * laying out again.
     */
    private float appliedLineSpacing = -1;
    private boolean fullScreen;

    private ThemeListener styleListener;
    private FontSizeListener styleCallback;
    private FullScreenCallback fullScreenCallback;
    private RefreshCallback refreshCallback;
    private PageResetCallback pageResetCallback;
    private PageUpdateHandler pageUpdateHandler;
    private ReloadCallback reloadCallback;
    private ReaderReloadCallback readerReloadCallback;

    public ReaderSettings(Activity activity) {
        this.activity = activity;
        this.fontSizeIndex = ChapterCache.getInt(activity, "reader_font_size_index", 2);
        // A percentage; applyBrightness divides it by 100, so the default 60 becomes 0.6.
        this.brightness = ChapterCache.getInt(activity, "reader_brightness", 60);
        this.systemBrightness = ChapterCache.getBoolean(activity, "reader_system_brightness", true);
        this.backgroundStyle = ChapterCache.getInt(activity, "reader_background", 6);
        this.nightMode = ChapterCache.getBoolean(activity, "night_mode", false);
        this.fullScreen = ChapterCache.getBoolean(activity, "reader_opt_full_screen", false);
        pageScrollMode = ChapterCache.getString(activity, "reader_page_scroll", "slide");
    }

    public static void setPageScrollMode(String mode) {
        pageScrollMode = mode;
    }

    /** "vertical" scrolls the pages up and down, "slide" and "none" turn them sideways. */
    public static String getPageScrollMode() {
        return pageScrollMode;
    }

    /**
     * Unlike the other setters this stores nothing. It only records what the screen now shows and
     * sets fullScreenSet.
     */
    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        fullScreenSet = true;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    /** Tells the screen when the stored full-screen setting differs from the one it shows. */
    public void checkFullScreen() {
        // For example, stored true while fullScreen is false calls the callback with 1, and stored
        // false while fullScreen is true calls it with 0. Equal values, or no callback set, do
        // nothing.
        boolean stored = ChapterCache.getBoolean(activity, "reader_opt_full_screen", false);
        if (stored != fullScreen && fullScreenCallback != null) {
            fullScreenSet = false;
            fullScreenCallback.onFullScreenChanged(stored ? 1 : 0);
        }
    }

    /** The text is shown converted to traditional characters. */
    public boolean isTextMode() {
        // Read from storage on each call, so a change made on the options screen is seen without a
        // new instance.
        return ChapterCache.getBoolean(activity, "convert_t", false);
    }

    public boolean isNightMode() {
        return nightMode;
    }

    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
        ChapterCache.putBoolean(activity, "night_mode", nightMode);
        notifyThemeChanged();
    }

    public int getFontSizeIndex() {
        return fontSizeIndex;
    }

    public void setFontSizeIndex(int index) {
        // The index is clamped to the table. For example, 7 becomes 5, which is 26 sp, and -1
        // becomes 0, which is 14 sp. The clamped value is both stored and passed on.
        this.fontSizeIndex = Math.max(0, Math.min(FONT_SIZES_SP.length - 1, index));
        ChapterCache.putInt(activity, "reader_font_size_index", this.fontSizeIndex);
        if (styleCallback != null) {
            styleCallback.onFontSizeChanged(this.fontSizeIndex);
        }
        if (refreshCallback != null) {
            refreshCallback.onPagesRefresh();
        }
    }

    /** The text size in sp for the font size index. */
    public int getTextSize() {
        return FONT_SIZES_SP[fontSizeIndex];
    }

    /** The chosen font file, or the system font when none is chosen or the file is gone. */
    public Typeface getTypeface() {
        // Read on each call, and a new Typeface is created from the file each time.
        String path = ChapterCache.getString(activity, "reader_font_path", null);
        if (path != null && new File(path).isFile()) {
            try {
                // A file that cannot be read as a font makes createFromFile throw a
                // RuntimeException, and the system font is used instead.
                return Typeface.createFromFile(path);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        return Typeface.DEFAULT;
    }

    public void setTypeface(String path) {
        // Storing null makes getTypeface fall back to Typeface.DEFAULT.
        ChapterCache.putString(activity, "reader_font_path", path);
        if (reloadCallback != null) {
            reloadCallback.onRefreshRequested();
        }
    }

    public int getBrightness() {
        return brightness;
    }

    public void setBrightness(int brightness) {
        // Not clamped here; applyBrightness limits the value when it is used.
        this.brightness = brightness;
        ChapterCache.putInt(activity, "reader_brightness", brightness);
        applyBrightness();
    }

    public boolean isSystemBrightness() {
        return systemBrightness;
    }

    public void setSystemBrightness(boolean systemBrightness) {
        this.systemBrightness = systemBrightness;
        ChapterCache.putBoolean(activity, "reader_system_brightness", systemBrightness);
        applyBrightness();
    }

    public void applyBrightness() {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // For example, brightness 60 gives 0.6, while 2 would give 0.02 and is raised to 0.05 so
        // the screen does not go dark. BRIGHTNESS_OVERRIDE_NONE hands control back to the system
        // setting.
        params.screenBrightness = systemBrightness ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
                : Math.max(0.05f, brightness / 100f);
        activity.getWindow().setAttributes(params);
    }

    public int getBackgroundStyle() {
        return backgroundStyle;
    }

    /** A background is a day style: choosing one ends night mode. */
    public void setBackgroundStyle(int style) {
        this.backgroundStyle = style;
        ChapterCache.putInt(activity, "reader_background", style);
        this.nightMode = false;
        ChapterCache.putBoolean(activity, "night_mode", false);
        notifyThemeChanged();
    }

    public int getTextColor() {
        // Night mode wins over the background style. Any style other than 2, 3 or 10 falls to the
        // colours of style 6, the stored default.
        if (nightMode) {
            return activity.getResources().getColor(R.color.reader_text_night);
        }
        switch (backgroundStyle) {
            case 2:
                return activity.getResources().getColor(R.color.reader_text_2);
            case 3:
                return activity.getResources().getColor(R.color.reader_text_3);
            case 10:
                return activity.getResources().getColor(R.color.reader_text_10);
            default:
                return activity.getResources().getColor(R.color.reader_text_6);
        }
    }

    public int getBackgroundColor() {
        // Same choice as getTextColor, so text and background colours always come from the same
        // style.
        if (nightMode) {
            return activity.getResources().getColor(R.color.reader_bg_night);
        }
        switch (backgroundStyle) {
            case 2:
                return activity.getResources().getColor(R.color.reader_bg_2);
            case 3:
                return activity.getResources().getColor(R.color.reader_bg_3);
            case 10:
                return activity.getResources().getColor(R.color.reader_bg_10);
            default:
                return activity.getResources().getColor(R.color.reader_bg_6);
        }
    }

    public float getLineSpacing() {
        return lineSpacing;
    }

    public void setLineSpacing(float lineSpacing) {
        // Only stored. Nothing is laid out again until applyChanges runs.
        this.lineSpacing = lineSpacing;
    }

    /** Lays the pages out again when the line spacing differs from the one they were laid out with. */
    public void applyChanges() {
        // An exact float comparison: setting the same spacing again does no work.
        if (appliedLineSpacing == lineSpacing) {
            return;
        }
        // The first call only records the spacing, since the pages are being laid out with it
        // anyway.
        boolean first = appliedLineSpacing < 0;
        appliedLineSpacing = lineSpacing;
        if (!first && refreshCallback != null) {
            refreshCallback.onPagesRefresh();
        }
    }

    /** The pages show the same text in another form (characters, eye protection). */
    public void notifyPageUpdate() {
        if (pageUpdateHandler != null) {
            pageUpdateHandler.onPageUpdate();
        }
    }

    /** The reader is opened again, in the page mode now chosen. */
    public void notifyReaderReload() {
        if (readerReloadCallback != null) {
            readerReloadCallback.onReaderReload();
        }
    }

    /**
     * The theme listener runs before the page reset.
     */
    private void notifyThemeChanged() {
        if (styleListener != null) {
            styleListener.onThemeChanged();
        }
        if (pageResetCallback != null) {
            pageResetCallback.onPageReset();
        }
    }

    public void setStyleListener(ThemeListener listener) {
        this.styleListener = listener;
    }

    public void setStyleCallback(FontSizeListener callback) {
        this.styleCallback = callback;
    }

    public void setFullScreenCallback(FullScreenCallback callback) {
        this.fullScreenCallback = callback;
    }

    public void setRefreshCallback(RefreshCallback callback) {
        this.refreshCallback = callback;
    }

    public void setPageResetCallback(PageResetCallback callback) {
        this.pageResetCallback = callback;
    }

    public void setPageUpdateHandler(PageUpdateHandler handler) {
        this.pageUpdateHandler = handler;
    }

    public void setReloadCallback(ReloadCallback callback) {
        this.reloadCallback = callback;
    }

    public void setReaderReloadCallback(ReaderReloadCallback callback) {
        this.readerReloadCallback = callback;
    }

    public interface ThemeListener {
        void onThemeChanged();
    }

    public interface FontSizeListener {
        void onFontSizeChanged(int index);
    }

    public interface FullScreenCallback {
        void onFullScreenChanged(int mode);
    }

    public interface RefreshCallback {
        void onPagesRefresh();
    }

    public interface PageResetCallback {
        void onPageReset();
    }

    public interface PageUpdateHandler {
        void onPageUpdate();
    }

    public interface ReloadCallback {
        void onRefreshRequested();
    }

    public interface ReaderReloadCallback {
        void onReaderReload();
    }
}
