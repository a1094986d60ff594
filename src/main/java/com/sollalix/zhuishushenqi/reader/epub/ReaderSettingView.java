/*
 * Settings panel kept as a single instance for the EPUB reader. createView inflates the panel into
 * the reader's layout and routes every button to onClick, which writes the new choice to
 * ChapterCache preferences, tells the SettingListener, then redraws the labels through
 * showChoices. getTextSize and isScrollMode read those preferences statically, so the reader can
 * ask for them without a panel. When the panel leaves its window, the view references and the
 * listener are cleared, and applyNightMode does nothing until createView runs again.
 */
package com.sollalix.zhuishushenqi.reader.epub;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.ZSReaderSDK;

import base.common.util.prefs.ChapterCache;

/**
 * The EPUB reader's settings panel: text size, background and paging or scrolling. The choices
 * are kept in preferences; the reader applies them when told.
 */
public final class ReaderSettingView implements View.OnClickListener {
    public interface SettingListener {
        void onTextSizeChanged(int size);

        void onBackgroundChanged(int mode);

        void onPageModeChanged(boolean scroll);
    }

    /**
     * Text size is kept within 12 to 30 inclusive; getTextSize falls back to 18 when nothing is
     * stored.
     */
    public static final int MIN_TEXT_SIZE = 12;
    public static final int MAX_TEXT_SIZE = 30;
    public static final String PREF_TEXT_SIZE = "epub_text_size";
    public static final String PREF_SCROLL_MODE = "epub_scroll_mode";

    private static ReaderSettingView instance;
    private View view;
    private TextView sizeText;
    private TextView pageModeButton;
    private SettingListener listener;

    private ReaderSettingView() {
    }

    public static ReaderSettingView getInstance() {
        if (instance == null)
            instance = new ReaderSettingView();
        return instance;
    }

    /** Makes the panel (hidden) at the bottom of the reader's layout. */
    public View createView(Context context, RelativeLayout parent, SettingListener listener) {
        this.listener = listener;
        view = LayoutInflater.from(context).inflate(R.layout.epub_reader_setting_layout, parent, false);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        parent.addView(view, params);
        // Clearing on detach stops the static instance from holding a closed reader's views and
        // listener. The identity check ignores the detach of an older panel once a newer one has
        // replaced it.
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (view != v)
                    return;
                view = null;
                sizeText = null;
                pageModeButton = null;
                ReaderSettingView.this.listener = null;
            }
        });
        sizeText = (TextView) view.findViewById(R.id.epub_setting_size);
        pageModeButton = (TextView) view.findViewById(R.id.epub_setting_page_mode);
        // Four background buttons share the last branch of onClick, where any id that is neither a
        // size button nor the page-mode button counts as a background choice.
        for (int id : new int[]{R.id.epub_setting_smaller, R.id.epub_setting_larger, R.id.epub_setting_bg_2,
                R.id.epub_setting_bg_3, R.id.epub_setting_bg_6, R.id.epub_setting_bg_10, R.id.epub_setting_page_mode})
            view.findViewById(id).setOnClickListener(this);
        showChoices();
        // Passing false leaves the new panel GONE until a caller shows it.
        applyNightMode(false);
        return view;
    }

    public View getView() {
        return view;
    }

    /** Colours the panel for the mode in force and shows or hides it. */
    public void applyNightMode(boolean show) {
        if (view == null)
            return;
        boolean night = NightModeManager.getInstance().isNightMode();
        view.setBackgroundResource(night ? R.color.epub_panel_night : R.color.epub_panel_day);
        // sizeText is set in createView and cleared with view, so it is non-null whenever view is.
        sizeText.setTextColor(view.getResources().getColor(night ? R.color.epub_panel_text_night : R.color.epub_panel_text_day));
        view.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public static int getTextSize() {
        return ChapterCache.getInt(ZSReaderSDK.getApp(), PREF_TEXT_SIZE, 18);
    }

    public static boolean isScrollMode() {
        return ChapterCache.getBoolean(ZSReaderSDK.getApp(), PREF_SCROLL_MODE, false);
    }

    private void showChoices() {
        sizeText.setText(String.valueOf(getTextSize()));
        pageModeButton.setText(isScrollMode() ? R.string.epub_setting_scroll : R.string.epub_setting_pages);
    }

    @Override
    public void onClick(View clicked) {
        int id = clicked.getId();
        if (id == R.id.epub_setting_smaller || id == R.id.epub_setting_larger) {
            // The step is clamped. At 30, larger gives min(30, 31) = 30, which equals the stored
            // size, so nothing is written or reported. At 18, smaller gives 17.
            int size = Math.max(MIN_TEXT_SIZE, Math.min(MAX_TEXT_SIZE, getTextSize() + (id == R.id.epub_setting_larger ? 1 : -1)));
            if (size == getTextSize())
                return;
            ChapterCache.putInt(ZSReaderSDK.getApp(), PREF_TEXT_SIZE, size);
            listener.onTextSizeChanged(size);
        } else if (id == R.id.epub_setting_page_mode) {
            ChapterCache.putBoolean(ZSReaderSDK.getApp(), PREF_SCROLL_MODE, !isScrollMode());
            // The value just stored is read back, so the listener receives the new mode.
            listener.onPageModeChanged(isScrollMode());
        } else {
            // bg_2, bg_3 and bg_10 map to 2, 3 and 10; bg_6 falls through to 6. The result is
            // stored under pref_key_bg_mode, not under an epub_ key.
            int mode = id == R.id.epub_setting_bg_2 ? 2 : id == R.id.epub_setting_bg_3 ? 3 : id == R.id.epub_setting_bg_10 ? 10 : 6;
            ChapterCache.putInt(ZSReaderSDK.getApp(), "pref_key_bg_mode", mode);
            listener.onBackgroundChanged(mode);
        }
        // Runs after every branch except an unchanged size. Backgrounds have no label here, so
        // only the size and page-mode labels change.
        showChoices();
    }
}
