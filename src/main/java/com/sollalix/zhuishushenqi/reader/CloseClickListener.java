/*
 * Finishes the ReaderResActivity it was built with on any click; the clicked view itself is never
 * inspected.
 */
package com.sollalix.zhuishushenqi.reader;

import android.view.View;

final class CloseClickListener implements View.OnClickListener
{
    private ReaderResActivity activity;
    
    CloseClickListener(final ReaderResActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(final View view) {
        this.activity.finish();
    }
}
