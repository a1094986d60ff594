/*
 * Builds the settings overlay from its layout, seeds the brightness bar and the mode group from
 * saved preferences, and listens to both. show adds the view to the root given with setRootView,
 * and a click on the outside area removes it again. Each change is written back to preferences at
 * once.
 */
package com.sollalix.zhuishushenqi.reader.cartoon;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.sollalix.zhuishushenqi.R;

import base.common.util.prefs.ChapterCache;

/**
 * The reader's settings panel, laid over the reader: screen brightness and paged or vertical
 * reading. Choices are kept in preferences and applied at once; a tap outside the panel closes it.
 */
public class SettingPopLayout extends FrameLayout implements SeekBar.OnSeekBarChangeListener,
        RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    /**
     * The container the panel is added to and removed from. Without it, show and the outside click
     * do nothing.
     */
    private ViewGroup rootView;

    public SettingPopLayout(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.cartoon_setting_pop, this);
        findViewById(R.id.cartoon_setting_outside).setOnClickListener(this);
        SeekBar brightness = (SeekBar) findViewById(R.id.cartoon_setting_brightness);
        // Brightness runs from 0 to 255 and starts at 128 when nothing is saved.
        brightness.setMax(255);
        brightness.setProgress(ChapterCache.getInt(context, CartoonReaderActivity.PREF_BRIGHTNESS, 128));
        brightness.setOnSeekBarChangeListener(this);
        RadioGroup mode = (RadioGroup) findViewById(R.id.cartoon_setting_mode);
        // Mode 1 means vertical list reading, and any other value means paged reading.
        mode.check(ChapterCache.getInt(context, CartoonReaderActivity.PREF_MODE, 0) == 1
                ? R.id.cartoon_setting_mode_list : R.id.cartoon_setting_mode_page);
        mode.setOnCheckedChangeListener(this);
    }

    public void setRootView(ViewGroup rootView) {
        this.rootView = rootView;
    }

    public void show() {
        // getParent is null only while the panel is detached, so a second call to show does not
        // add the panel twice.
        if (rootView != null && getParent() == null)
            rootView.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onClick(View v) {
        if (rootView != null)
            rootView.removeView(this);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only the user's drags are saved and applied, not progress set in code.
        if (!fromUser)
            return;
        ChapterCache.putInt(getContext(), CartoonReaderActivity.PREF_BRIGHTNESS, progress);
        // The context must be an Activity, or this cast fails.
        CartoonChapterManager.setScreenBrightness((Activity) getContext(), progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        ChapterCache.putInt(getContext(), CartoonReaderActivity.PREF_MODE, checkedId == R.id.cartoon_setting_mode_list ? 1 : 0);
        // The new mode takes effect only when the panel sits in a CartoonReaderActivity; otherwise
        // it is only saved.
        if (getContext() instanceof CartoonReaderActivity)
            ((CartoonReaderActivity) getContext()).applySetting();
    }
}
