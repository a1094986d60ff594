/*
 * Builds a two-button alert dialog for a paid make-up sign: the pay button runs the listener given
 * to the constructor, and cancel only dismisses it.
 */
package com.sollalix.zhuishushenqi.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

/** Asks to pay for a make-up sign; the pay button hands over to the listener. */
public class SignPayDialogBuilder {
    private final Activity activity;
    private final DialogInterface.OnClickListener payListener;

    public SignPayDialogBuilder(Activity activity, DialogInterface.OnClickListener payListener) {
        this.activity = activity;
        this.payListener = payListener;
    }

    /**
     * Each call builds a new Dialog, which the caller must show.
     */
    public Dialog create() {
        return new AlertDialog.Builder(activity)
                .setTitle("补签")
                .setMessage("补签需从余额支付书币")
                .setPositiveButton("支付", payListener)
                .setNegativeButton("取消", null)
                .create();
    }
}
