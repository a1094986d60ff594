/*
 * View click listener built from a BaseActivity and an ActivityEventListener. It stores only the
 * event listener, and its onClick body is empty.
 */
package com.sollalix.zhuishushenqi.ui;

import android.view.View;

final class BaseRightActionClickListener implements View.OnClickListener
{
    private BaseActivity.ActivityEventListener listener;

    BaseRightActionClickListener(BaseActivity activity, BaseActivity.ActivityEventListener listener)
    {
        this.listener = listener;
    }

    @Override
    public final void onClick(View view)
    {
    }
}
