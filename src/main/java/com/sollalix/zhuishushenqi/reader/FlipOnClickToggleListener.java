/*
 * Toggles the "flip_on_screen_click" flag in ChapterCache and shows the new state on
 * flipOnClickImage.
 */
package com.sollalix.zhuishushenqi.reader;

import android.view.View;

import base.common.util.prefs.ChapterCache;

import com.sollalix.zhuishushenqi.R;

final class FlipOnClickToggleListener implements View.OnClickListener
{
    private ReaderOptionActivity activity;
    
    FlipOnClickToggleListener(final ReaderOptionActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(final View view) {
        final Boolean b = ChapterCache.get(this.activity, "flip_on_screen_click", false);
        ChapterCache.put(this.activity, "flip_on_screen_click", !b);
        // b holds the old value, false when the key is unset, so the image shows its inverse and
        // matches what was just written.
        this.activity.flipOnClickImage.setImageResource(b ? R.drawable.ic_check_button_false : R.drawable.ic_check_button_true);
    }
}
