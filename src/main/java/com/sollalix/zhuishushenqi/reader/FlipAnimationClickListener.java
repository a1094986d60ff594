/*
 * Opens ReaderOptionActivity's page-scroll choice dialog on a click, then records the click
 * through UmengEvents.trackVerticalReading with a fixed label string.
 */
package com.sollalix.zhuishushenqi.reader;

import android.view.View;

import com.sollalix.zhuishushenqi.util.UmengEvents;

final class FlipAnimationClickListener implements View.OnClickListener
{
    private ReaderOptionActivity activity;
    
    FlipAnimationClickListener(final ReaderOptionActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(final View view) {
        this.activity.showPageScrollDialog();
        UmengEvents.trackVerticalReading(this.activity, "\u7ffb\u9875\u52a8\u753b\u70b9\u51fb");
    }
}
