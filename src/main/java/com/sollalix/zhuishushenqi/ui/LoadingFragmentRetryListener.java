/*
 * Click listener that calls retry() on its BaseLoadingFragment on every click.
 */
package com.sollalix.zhuishushenqi.ui;

import android.view.View;

final class LoadingFragmentRetryListener implements View.OnClickListener
{
    private BaseLoadingFragment fragment;

    LoadingFragmentRetryListener(BaseLoadingFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view)
    {
        fragment.retry();
    }
}
