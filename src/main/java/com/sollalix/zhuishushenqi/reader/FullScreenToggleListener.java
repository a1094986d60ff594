/*
 * Flips the "reader_opt_full_screen" flag in ChapterCache and shows the result on fullScreenImage.
 */
package com.sollalix.zhuishushenqi.reader;

import android.view.View;

import base.common.util.prefs.ChapterCache;

import com.sollalix.zhuishushenqi.R;

final class FullScreenToggleListener implements View.OnClickListener
{
    private ReaderOptionActivity activity;
    
    FullScreenToggleListener(final ReaderOptionActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(final View view) {
        // Unlike the sibling toggles, b is already the new value here, and true when the key was
        // unset, so the image tests !b.
        final Boolean b = !ChapterCache.get(this.activity, "reader_opt_full_screen", false);
        ChapterCache.put(this.activity, "reader_opt_full_screen", b);
        this.activity.fullScreenImage.setImageResource(!b ? R.drawable.ic_check_button_false : R.drawable.ic_check_button_true);
    }
}
