/*
 * Shows the agreement dialog with agree and disagree buttons and routes each button to the
 * matching ProtocolCallback method.
 */
package com.sollalix.zhuishushenqi.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.sollalix.zhuishushenqi.R;

/**
 * The user agreement and privacy notice shown before first use; it cannot be dismissed without a
 * choice.
 */
final class ProtocolDialog {
    private final Activity activity;
    /**
     * Kept so a second show() while this dialog is up can be ignored.
     */
    private AlertDialog dialog;

    ProtocolDialog(Activity activity) {
        this.activity = activity;
    }

    void show(final ProtocolCallback callback) {
        // A repeat call while the dialog is on screen does nothing; once it is gone, the next call
        // builds a new one.
        if (dialog != null && dialog.isShowing())
            return;
        // With cancelable false, neither back nor an outside tap closes the dialog, so only the
        // two buttons end it.
        dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.protocol_title)
                .setMessage(R.string.protocol_content)
                .setCancelable(false)
                .setPositiveButton(R.string.protocol_agree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        callback.onAgree();
                    }
                })
                .setNegativeButton(R.string.protocol_disagree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        callback.onDisagree();
                    }
                })
                .create();
        dialog.show();
    }
}
