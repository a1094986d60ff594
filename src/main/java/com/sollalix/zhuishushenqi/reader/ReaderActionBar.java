/*
 * Wires up the reader's top and bottom menu bars. setup gives a fixed set of item views one shared
 * click handler, which passes each tap to the item listener as the tapped view's id, and gives the
 * night item its own listener. applyTheme paints both bars, every nested TextView and four icons
 * from the night flag or the background style. refreshState copies the night switch's state into
 * the settings before repainting. setup looks views up by id, so it must run after the layout is
 * inflated and before the other methods, which use the settings and switch it stores.
 */
package com.sollalix.zhuishushenqi.reader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollalix.zhuishushenqi.R;

/**
 * The reader's menu: the bar at the top (back, title, chapter link, change source, book detail,
 * more) and the one at the bottom (contents, night, settings, cache). A tap on an item is told
 * to the item listener with the item's view id; the night item turns night mode on and off.
 */
public class ReaderActionBar extends FrameLayout implements View.OnClickListener {
    /**
     * Package-visible so the night item's listener can reach it; applyTheme always resets it to
     * the mode stored in the settings.
     */
    CompoundButton themeSwitch;
    private ReaderSettings settings;
    private PagerWidget.OnItemClickListener itemClickListener;
    /**
     * Taps on these views go straight to the item listener as their view id; the night item is not
     * in this list and gets its own listener in setup.
     */
    private static final int[] ITEMS = {R.id.reader_oper_back, R.id.reader_ab_chapter_url_view, R.id.reader_ab_read_mode,
            R.id.reader_ab_book_detail, R.id.reader_ab_more, R.id.read_opt_toc, R.id.read_opt_setting, R.id.reader_download};

    public ReaderActionBar(Context context) {
        super(context);
    }

    public ReaderActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void setup(ReaderSettings settings, PagerWidget.OnItemClickListener listener) {
        this.settings = settings;
        this.itemClickListener = listener;
        for (int id : ITEMS) {
            findViewById(id).setOnClickListener(this);
        }
        // The switch starts from the stored mode, so refreshState sees no difference until the
        // user flips it.
        themeSwitch = (CompoundButton) findViewById(R.id.reader_night_switch);
        themeSwitch.setChecked(settings.isNightMode());
        findViewById(R.id.read_opt_night).setOnClickListener(new NightModeClickListener(this));
        applyTheme();
    }

    void setTitle(CharSequence title) {
        ((TextView) findViewById(R.id.reader_oper_top_title)).setText(title);
    }

    /** Night mode follows the switch; the bars take the colours of the mode. */
    void refreshState() {
        // Writes only on a mismatch, so calling refreshState with an unchanged switch leaves the
        // settings alone.
        if (settings.isNightMode() != themeSwitch.isChecked()) {
            settings.setNightMode(themeSwitch.isChecked());
        }
        applyTheme();
    }

    void applyTheme() {
        boolean night = settings.isNightMode();
        themeSwitch.setChecked(night);
        int style = settings.getBackgroundStyle();
        // Night overrides every style. Styles 2, 3 and 10 have their own colours, and any other
        // value falls back to the style-6 set; for example, style 5 gives menuBg6 and titleColor6.
        // The text colour below uses the same choice.
        int bg = night ? ReaderColors.menuBgNight : style == 2 ? ReaderColors.menuBg2 : style == 3 ? ReaderColors.menuBg3
                : style == 10 ? ReaderColors.menuBg10 : ReaderColors.menuBg6;
        int text = night ? ReaderColors.titleColorNight : style == 2 ? ReaderColors.titleColor2 : style == 3 ? ReaderColors.titleColor3
                : style == 10 ? ReaderColors.titleColor10 : ReaderColors.titleColor6;
        // Both bars get the same background, so the top and bottom always match.
        findViewById(R.id.top).setBackgroundColor(getResources().getColor(bg));
        findViewById(R.id.reader_action_bottom).setBackgroundColor(getResources().getColor(bg));
        // Starts from the bar itself, so every text view in both bars takes the colour.
        colorTexts(this, getResources().getColor(text));
        ((ImageView) findViewById(R.id.reader_oper_back)).setImageResource(night ? ReaderColors.backIconNight : ReaderColors.backIcon6);
        ((ImageView) findViewById(R.id.ic_read_opt_toc)).setImageResource(night ? ReaderColors.tocIconNight : ReaderColors.tocIcon6);
        ((ImageView) findViewById(R.id.ic_read_opt_setting)).setImageResource(night ? ReaderColors.settingIconNight : ReaderColors.settingIcon6);
        ((ImageView) findViewById(R.id.ic_reader_download)).setImageResource(night ? ReaderColors.downloadIconNight : ReaderColors.downloadIcon6);
    }

    private static void colorTexts(ViewGroup group, int color) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(color);
            } else if (child instanceof ViewGroup) {
                // Recurses into nested groups, so text views at any depth are reached; views that
                // are neither text views nor groups are skipped.
                colorTexts((ViewGroup) child, color);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Taps that arrive before setup, or with a null listener, are dropped.
        if (itemClickListener != null) {
            itemClickListener.onItemClick(view.getId());
        }
    }
}
