/*
 * Builds a modal dialog with an optional big title, a title and either one or two action buttons,
 * configured through chainable setters and shown with showSafely. The setters only store button
 * texts and the listener; setupAndShow wires the buttons, so texts must be set before showing. The
 * left button reports onConfirm and the right or single button reports onCancel.
 * DismissingListener is a ready-made listener that just closes the dialog.
 */
package com.cyvenor.loginlib.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvenor.loginlib.R;
import com.cyvenor.loginlib.utils.UserInterfaceHelper;

/**
 * 公用的异常页面dialog，默认点击外部不可取消
 */
public final class CommonExceptionDialog extends Dialog {

    public TextView leftButton, rightButton, bigTitle, title, oneButton;
    private CharSequence leftText, rightText;
    public LinearLayout oneButtonLayout, twoButtonLayout;
    /**
     * Read at click time rather than at setup, so a listener set after showing is still used.
     */
    ActionListener listener;

    public CommonExceptionDialog(Context context) {
        super(context, R.style.MGTransparentDialog);
        initViews();
    }

    @Deprecated
    public final CommonExceptionDialog setLegacyCancelable(boolean cancelable) {
        return this;
    }

    @Deprecated
    public final CommonExceptionDialog setLegacyCanceledOnTouchOutside(boolean cancel) {
        return this;
    }

    /**
     * The no-title feature must be requested before setContentView, or the framework throws.
     */
    public final void initViews() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_commonexception);
        leftButton = findViewById(R.id.left_button);
        rightButton = findViewById(R.id.right_button);
        bigTitle = findViewById(R.id.tv_big_title);
        title = findViewById(R.id.tv_title);
        oneButtonLayout = findViewById(R.id.ll_one_button);
        twoButtonLayout = findViewById(R.id.ll_two_button);
        oneButton = findViewById(R.id.right_button1);
        setCanceledOnTouchOutside(false);
    }

    @Deprecated
    public final CommonExceptionDialog setTitleRes(@StringRes int titleRes) {
        return setTitleText(resolveString(titleRes));
    }

    /**
     * Sets the text and forces the view visible; does nothing if the layout has no such view.
     */
    public final CommonExceptionDialog setTitleText(CharSequence titleText) {
        if (title != null) {
            title.setText(titleText);
            title.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public final CommonExceptionDialog setBigTitleRes(@StringRes int titleRes) {
        return setBigTitleText(resolveString(titleRes));
    }

    public final CommonExceptionDialog setBigTitleText(CharSequence bigTitleText) {
        if (bigTitle != null) {
            bigTitle.setText(bigTitleText);
            bigTitle.setVisibility(View.VISIBLE);
        }
        return this;
    }

    /**
     * Resolves the string resource and stores it as the left button text, which appears only once
     * the dialog is shown.
     */
    public final CommonExceptionDialog setTitleResId(int leftResID) {
        return setLeftText(resolveString(leftResID));
    }

    public final CommonExceptionDialog setLeftText(String leftText) {
        this.leftText = leftText;
        return this;
    }

    /**
     * Resolves the string resource and stores it as the right button text.
     */
    public final CommonExceptionDialog setBigTitleResId(int rightResID) {
        return setRightText(resolveString(rightResID));
    }

    public final CommonExceptionDialog setRightText(String rightText) {
        this.rightText = rightText;
        return this;
    }

    public final CommonExceptionDialog setActionListener(ActionListener listener) {
        this.listener = listener;
        return this;
    }

    public final CommonExceptionDialog withCancelable(boolean b) {
        setCancelable(b);
        return this;
    }

    public final CommonExceptionDialog withCanceledOnTouchOutside(boolean b) {
        setCanceledOnTouchOutside(b);
        return this;
    }

    /**
     * Returns false without showing when the context is an Activity that is finishing, so show is
     * not called on a closing screen. Any other context goes straight to setup.
     */
    public final boolean showSafely() {
        if (getContext() instanceof Activity
                && ((Activity) getContext()).isFinishing()) {
            return false;
        }
        return setupAndShow();
    }

    /**
     * Layout choice: if both texts are non-empty, two buttons appear, for example left "OK" and
     * right "Cancel". If only the right text is set, the single button shows it. With left text
     * alone or neither text, both button layouts stay as inflated and no click handlers are
     * attached here. In every case the dialog is shown and true is returned.
     */
    private boolean setupAndShow() {
        if (!TextUtils.isEmpty(leftText) && !TextUtils.isEmpty(rightText)) {
            twoButtonLayout.setVisibility(View.VISIBLE);
            oneButtonLayout.setVisibility(View.GONE);
            leftButton.setText(leftText);
            // Left maps to onConfirm and right to onCancel; with no listener set, clicks do
            // nothing and the dialog stays open.
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onConfirm();
                    }
                }
            });
            rightButton.setText(rightText);
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCancel();
                    }
                }
            });
        } else if (!TextUtils.isEmpty(rightText)) {
            twoButtonLayout.setVisibility(View.GONE);
            oneButtonLayout.setVisibility(View.VISIBLE);
            oneButton.setText(rightText);
            oneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCancel();
                    }
                }
            });
        }
        show();
        return true;
    }

    private String resolveString(@StringRes int stringRes) {
        return getContext().getString(stringRes);
    }

    /**
     * Closes the dialog on either button and forgets it; after the first click the field is null,
     * and that null is what any later click passes to UserInterfaceHelper.dismiss.
     */
    public static class DismissingListener implements ActionListener {

        private CommonExceptionDialog dialog;

        public DismissingListener(CommonExceptionDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onConfirm() {
            UserInterfaceHelper.dismiss(dialog);
            dialog = null;
        }

        @Override
        public void onCancel() {
            UserInterfaceHelper.dismiss(dialog);
            dialog = null;
        }
    }

    public interface ActionListener {

        void onConfirm();

        void onCancel();

    }
}
