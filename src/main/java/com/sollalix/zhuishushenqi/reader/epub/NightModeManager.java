package com.sollalix.zhuishushenqi.reader.epub;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.ui.ReportDialogBuilder;
import com.sollalix.zhuishushenqi.util.UserManager;

import base.common.util.prefs.ChapterCache;

/**
 * The EPUB reader's day or night mode (pref "night_mode", shared with the other readers), the
 * full screen while the menu is hidden, and the report of a problem with the chapter.
 */
public final class NightModeManager {
    private static NightModeManager instance;
    private Activity activity;
    private Runnable themeListener;

    private NightModeManager() {
    }

    public static NightModeManager getInstance() {
        if (instance == null)
            instance = new NightModeManager();
        return instance;
    }

    /** The reader showing the book; themeListener runs when the mode changes. */
    public void attach(Activity activity, Runnable themeListener) {
        this.activity = activity;
        this.themeListener = themeListener;
    }

    /** With the menu shown the status bar shows too; without it the page takes the whole screen. */
    public void applyMenuState(Context context, boolean shown, View menu) {
        if (!(context instanceof Activity))
            return;
        if (shown)
            ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        else
            ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public boolean isNightMode() {
        return UserManager.isNightMode(ZSReaderSDK.getApp());
    }

    public void toggleNightMode() {
        ChapterCache.putBoolean(ZSReaderSDK.getApp(), "night_mode", !isNightMode());
        if (themeListener != null)
            themeListener.run();
    }

    /** Lists the kinds of problem; the one picked is sent for the chapter being read. */
    public void reportIssue() {
        if (activity == null)
            return;
        final String[] items = activity.getResources().getStringArray(R.array.epub_report_items);
        new ReportDialogBuilder(activity, activity.getString(R.string.epub_report_title), items, -1,
                new ReportDialogBuilder.OnReportItemSelectedListener() {
                    @Override
                    public void onItemSelected(int position) {
                        EpubBookManager.getInstance().share(items[position]);
                    }
                }).createDialog().show();
    }
}
