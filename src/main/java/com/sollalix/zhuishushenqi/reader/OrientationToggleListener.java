/*
 * Handles the orientation option by setting ReaderOptionActivity.orientationChanged, posting an
 * OrientationChangedEvent and redrawing orientationImage from the stored "reader_orientation"
 * flag.
 */
package com.sollalix.zhuishushenqi.reader;

import android.view.View;

import base.common.util.prefs.ChapterCache;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.event.EventBus;
import com.sollalix.zhuishushenqi.event.OrientationChangedEvent;

final class OrientationToggleListener implements View.OnClickListener
{
    private ReaderOptionActivity activity;
    
    OrientationToggleListener(final ReaderOptionActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(final View view) {
        ReaderOptionActivity.orientationChanged = true;
        // The flag is only read here, and it defaults to true when unset; this listener writes
        // nothing to ChapterCache, so the image shows the value as it is currently stored.
        final boolean checked = ChapterCache.get(this.activity, "reader_orientation", true);
        EventBus.getInstance().post(new OrientationChangedEvent());
        this.activity.orientationImage.setImageResource(checked ? R.drawable.ic_check_button_true : R.drawable.ic_check_button_false);
    }
}
