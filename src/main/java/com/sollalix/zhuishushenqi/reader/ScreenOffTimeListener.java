/*
 * Stores the screen-off time chosen from a ReportDialogBuilder list; the chosen index picks both
 * the label shown in screenOffText and the value saved under "reader_screen_off_time".
 */
package com.sollalix.zhuishushenqi.reader;

import base.common.util.prefs.ChapterCache;

import com.sollalix.zhuishushenqi.ui.ReportDialogBuilder;

final class ScreenOffTimeListener implements ReportDialogBuilder.OnReportItemSelectedListener
{
    private ReaderOptionActivity activity;
    
    ScreenOffTimeListener(final ReaderOptionActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onItemSelected(final int screenOffIndex) {
        // Picking the index that is already selected does nothing, so nothing is rewritten.
        if (this.activity.screenOffIndex != screenOffIndex) {
            this.activity.screenOffIndex = screenOffIndex;
            this.activity.screenOffText.setText(this.activity.screenOffLabels[this.activity.screenOffIndex]);
            ChapterCache.put(this.activity, "reader_screen_off_time", this.activity.screenOffValues[this.activity.screenOffIndex]);
        }
    }
}
