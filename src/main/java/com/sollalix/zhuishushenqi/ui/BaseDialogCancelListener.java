/*
 * Dialog button listener that is built with a BaseActivity but keeps nothing. Its click handler
 * performs no action.
 */
package com.sollalix.zhuishushenqi.ui;

import android.content.DialogInterface;

final class BaseDialogCancelListener implements DialogInterface.OnClickListener
{
    BaseDialogCancelListener(BaseActivity activity)
    {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {

    }
}
