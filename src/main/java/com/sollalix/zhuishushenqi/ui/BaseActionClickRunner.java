/*
 * Click listener that forwards every click to the ActivityCallback given at construction by
 * calling execute(). The BaseActivity argument is not kept.
 */
package com.sollalix.zhuishushenqi.ui;

import android.view.View;

final class BaseActionClickRunner implements View.OnClickListener
{
    private BaseActivity.ActivityCallback listener;

    BaseActionClickRunner(BaseActivity activity, BaseActivity.ActivityCallback listener)
    {
        this.listener = listener;
    }

    @Override
    public final void onClick(View v)
    {
        listener.execute();
    }
}
