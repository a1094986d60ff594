/*
 * Button handler that only closes the dialog given at construction. The activity argument is not
 * kept, and nothing else runs.
 */
package com.sollalix.zhuishushenqi.ui.home;

import android.app.AlertDialog;
import android.view.View;

final class HomeDialogDismissListener implements View.OnClickListener
{
    private AlertDialog dialog;
    
    HomeDialogDismissListener(final HomeActivity homeActivity, final AlertDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public final void onClick(final View view) {
        this.dialog.dismiss();
    }
}
