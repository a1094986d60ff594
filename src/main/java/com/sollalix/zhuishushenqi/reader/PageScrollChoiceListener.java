/*
 * Applies a page-scroll mode picked from a ReportDialogBuilder list to ReaderOptionActivity. A new
 * index updates the label, saves the mode string under "reader_page_scroll", passes it to
 * ReaderSettings, sets pageModeChanged and posts a FontChangedEvent that carries the mode.
 * Whatever the index, the tail then adjusts the dependent volume-key and tap-to-flip options.
 */
package com.sollalix.zhuishushenqi.reader;

import base.common.util.prefs.ChapterCache;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.event.EventBus;
import com.sollalix.zhuishushenqi.event.FontChangedEvent;
import com.sollalix.zhuishushenqi.ui.ReportDialogBuilder;

final class PageScrollChoiceListener implements ReportDialogBuilder.OnReportItemSelectedListener
{
    private ReaderOptionActivity activity;
    
    PageScrollChoiceListener(final ReaderOptionActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onItemSelected(final int pageScrollIndex) {
        // Picking the index that is already selected skips the save and the event, but the option
        // adjustments below still run.
        if (this.activity.pageScrollIndex != pageScrollIndex) {
            this.activity.pageScrollIndex = pageScrollIndex;
            this.activity.pageScrollText.setText(this.activity.pageScrollLabels[this.activity.pageScrollIndex]);
            final ReaderOptionActivity activity = this.activity;
            final String key = "reader_page_scroll";
            // Labels and values are read at the same index, so both arrays must cover every index
            // the dialog can return.
            final String str = activity.pageScrollValues[activity.pageScrollIndex];
            ChapterCache.put(activity, key, str);
            ReaderSettings.setPageScrollMode(str);
            this.activity.pageModeChanged = true;
            ChapterCache.put(this.activity, "reader_page_scroll", this.activity.pageScrollValues[pageScrollIndex]);
            ReaderSettings.setPageScrollMode(this.activity.pageScrollValues[pageScrollIndex]);
            final FontChangedEvent fontChangedEvent = new FontChangedEvent();
            fontChangedEvent.setPageMode(this.activity.pageScrollValues[pageScrollIndex]);
            EventBus.getInstance().post(fontChangedEvent);
        }
        // Index 0 turns off and locks both volume-key flipping and tap flipping, in the images and
        // in ChapterCache.
        if (pageScrollIndex == 0) {
            this.activity.volumeKeysImage.setImageResource(R.drawable.ic_check_button_false);
            this.activity.volumeKeysImage.setClickable(false);
            this.activity.flipOnClickImage.setImageResource(R.drawable.ic_check_button_false);
            this.activity.flipOnClickImage.setClickable(false);
            ChapterCache.put(this.activity, "flip_on_screen_click", false);
            ChapterCache.put(this.activity, "volume_keys_flip", false);
            return;
        }
        // Index 1 only sets click_flip_animation and leaves both images' clickable state as it
        // was.
        if (pageScrollIndex == 1) {
            ChapterCache.put(this.activity, "click_flip_animation", true);
            return;
        }
        // Any other index, for example 2, clears click_flip_animation and makes both images
        // clickable again without changing their stored flags.
        ChapterCache.put(this.activity, "click_flip_animation", false);
        this.activity.volumeKeysImage.setClickable(true);
        this.activity.flipOnClickImage.setClickable(true);
    }
}
