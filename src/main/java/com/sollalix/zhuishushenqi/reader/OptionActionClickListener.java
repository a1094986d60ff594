/*
 * Lets a view open ReaderOptionActivity's screen-off dialog; the listener keeps only a reference
 * to the activity and holds no state of its own.
 */
package com.sollalix.zhuishushenqi.reader;

import android.view.View;

/**
 * Ignores which view was clicked and always calls ReaderOptionActivity.showScreenOffDialog.
 */
final class OptionActionClickListener implements View.OnClickListener
{
    private ReaderOptionActivity activity;
    
    OptionActionClickListener(final ReaderOptionActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(final View view) {
        this.activity.showScreenOffDialog();
    }
}
