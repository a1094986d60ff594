/*
 * Toggles the boolean stored under "convert_t" in ChapterCache, shows the new state on
 * convertImage and posts a ConvertChangedEvent so that listeners can react.
 */
package com.sollalix.zhuishushenqi.reader;

import android.view.View;

import base.common.util.prefs.ChapterCache;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.event.ConvertChangedEvent;
import com.sollalix.zhuishushenqi.event.EventBus;

final class ConvertToggleListener implements View.OnClickListener
{
    private ReaderOptionActivity activity;
    
    ConvertToggleListener(final ReaderOptionActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(final View view) {
        final Boolean b = ChapterCache.get(this.activity, "convert_t", false);
        ChapterCache.put(this.activity, "convert_t", !b);
        // b is the value before the flip, and false when the key is unset, so true leads to the
        // unchecked image.
        this.activity.convertImage.setImageResource(b ? R.drawable.ic_check_button_false : R.drawable.ic_check_button_true);
        EventBus.getInstance().post(new ConvertChangedEvent());
    }
}
