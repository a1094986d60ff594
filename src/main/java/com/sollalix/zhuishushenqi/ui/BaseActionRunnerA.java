/*
 * Click listener that forwards every click to the ActivityCallback given at construction by
 * calling execute(). The BaseActivity argument is not kept.
 */
package com.sollalix.zhuishushenqi.ui;

import android.view.View;

final class BaseActionRunnerA implements View.OnClickListener
{
    private BaseActivity.ActivityCallback listener;

    BaseActionRunnerA(BaseActivity activity, BaseActivity.ActivityCallback listener)
    {
        this.listener = listener;
    }

    @Override
    public final void onClick(View view)
    {
        listener.execute();
    }
}
