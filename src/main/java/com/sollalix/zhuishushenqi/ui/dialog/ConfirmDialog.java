/*
 * Builds a two-button dialog from R.layout.dialog_confirm, with a setter for each text and one
 * listener slot. Both buttons share a single click handler in the dialog itself, so callers only
 * set texts and a listener before showing it.
 */
package com.sollalix.zhuishushenqi.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.sollalix.zhuishushenqi.R;

/**
 * A title, a message and two buttons; either button dismisses the dialog and tells the listener.
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {

    public interface ConfirmListener {
        void onConfirm();

        void onCancel();
    }

    private final TextView titleView;
    private final TextView messageView;
    private final TextView positiveButton;
    private final TextView negativeButton;
    private ConfirmListener listener;

    public ConfirmDialog(Activity activity) {
        super(activity);
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm);
        titleView = (TextView) findViewById(R.id.confirm_title);
        messageView = (TextView) findViewById(R.id.confirm_message);
        positiveButton = (TextView) findViewById(R.id.confirm_positive);
        negativeButton = (TextView) findViewById(R.id.confirm_negative);
        // The dialog is the listener for both buttons, and onClick tells them apart by comparing
        // the view reference.
        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);
    }

    public void setTitleText(String text) {
        titleView.setText(text);
    }

    public void setMessageText(String text) {
        messageView.setText(text);
    }

    public void setPositiveText(String text) {
        positiveButton.setText(text);
    }

    public void setNegativeText(String text) {
        negativeButton.setText(text);
    }

    public void setConfirmListener(ConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // Dismissing before the null check means the dialog closes even when no listener was set.
        dismiss();
        if (listener == null)
            return;
        // Any view other than the positive button counts as cancel. Only these two buttons are
        // registered, so that view is the negative one.
        if (view == positiveButton)
            listener.onConfirm();
        else
            listener.onCancel();
    }
}
