/*
 * Dialog button listener that starts the login flow by calling login() on its BaseActivity,
 * whichever button index is pressed.
 */
package com.sollalix.zhuishushenqi.ui;

import android.content.DialogInterface;

final class BaseDialogConfirmListener implements DialogInterface.OnClickListener
{
    private BaseActivity activity;

    BaseDialogConfirmListener(BaseActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        activity.login();
    }
}
