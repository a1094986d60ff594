/*
 * Click listener that forwards every click to the ActivityEventListener supplied at construction
 * by calling onEvent(). The activity is not kept.
 */
package com.sollalix.zhuishushenqi.ui;

import android.view.View;

final class BaseRightActionRunner implements View.OnClickListener
{
    private BaseActivity.ActivityEventListener listener;

    BaseRightActionRunner(BaseActivity activity, BaseActivity.ActivityEventListener listener)
    {
        this.listener = listener;
    }

    @Override
    public final void onClick(View v)
    {
        listener.onEvent();
    }
}
