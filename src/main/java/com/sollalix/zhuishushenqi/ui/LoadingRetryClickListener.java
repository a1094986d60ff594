/*
 * Click listener that calls retry() on its BaseLoadingActivity on every click.
 */
package com.sollalix.zhuishushenqi.ui;

import android.view.View;

final class LoadingRetryClickListener implements View.OnClickListener
{
    private BaseLoadingActivity activity;

    LoadingRetryClickListener(BaseLoadingActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        activity.retry();
    }
}
