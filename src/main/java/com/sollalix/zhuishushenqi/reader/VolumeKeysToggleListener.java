/*
 * Toggles the "volume_keys_flip" flag in ChapterCache and shows the new state on volumeKeysImage.
 */
package com.sollalix.zhuishushenqi.reader;

import android.view.View;

import base.common.util.prefs.ChapterCache;

import com.sollalix.zhuishushenqi.R;

final class VolumeKeysToggleListener implements View.OnClickListener
{
    private ReaderOptionActivity activity;
    
    VolumeKeysToggleListener(final ReaderOptionActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(final View view) {
        final Boolean b = ChapterCache.get(this.activity, "volume_keys_flip", false);
        ChapterCache.put(this.activity, "volume_keys_flip", !b);
        // b is the old value, false when unset, so a true value turns the image to unchecked;
        // PageScrollChoiceListener also clears this key for scroll index 0.
        this.activity.volumeKeysImage.setImageResource(b ? R.drawable.ic_check_button_false : R.drawable.ic_check_button_true);
    }
}
