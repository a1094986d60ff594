/*
 * Forwards any click on its view to ReaderResActivity.performAction and keeps no state beyond the
 * activity reference.
 */
package com.sollalix.zhuishushenqi.reader;

import android.view.View;

final class ResActionClickListener implements View.OnClickListener
{
    private ReaderResActivity activity;
    
    ResActionClickListener(final ReaderResActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(final View view) {
        this.activity.performAction();
    }
}
