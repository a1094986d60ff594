/*
 * Click listener that treats each click as a back press by calling onBackPressed() on its
 * BaseActivity.
 */
package com.sollalix.zhuishushenqi.ui;

import android.view.View;

final class BaseBackClickListener implements View.OnClickListener
{
    private BaseActivity activity;

    BaseBackClickListener(BaseActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        activity.onBackPressed();
    }
}
