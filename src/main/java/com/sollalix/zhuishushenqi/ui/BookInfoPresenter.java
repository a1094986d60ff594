/*
 * Builds a two-button AlertDialog from given texts. Only the confirm button reports back, through
 * the one-method listener; cancel just closes the dialog.
 */
package com.sollalix.zhuishushenqi.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;

/**
 * Confirm dialog: title, message, confirm and cancel labels (blank ones get the default
 * label); the listener hears the confirm.
 */
public final class BookInfoPresenter {
    private final Activity activity;
    private final String title;
    private final String message;
    private final String confirm;
    private final String cancel;
    private final ShelfEmptyListener listener;

    /**
     * Called with no arguments when the user confirms; the dialog itself carries no result.
     */
    public interface ShelfEmptyListener {
        void onEmpty();
    }

    public BookInfoPresenter(Activity activity, String title, String message, String confirm, String cancel, ShelfEmptyListener listener) {
        this.activity = activity;
        this.title = title;
        this.message = message;
        this.confirm = confirm;
        this.cancel = cancel;
        this.listener = listener;
    }

    /**
     * A null or empty confirm or cancel text falls back to a fixed default label. For example,
     * confirm "" gives the default, while confirm "Clear" is used as given.
     */
    public final AlertDialog build() {
        return new AlertDialog.Builder(this.activity)
                .setTitle(this.title)
                .setMessage(this.message)
                .setPositiveButton(TextUtils.isEmpty(this.confirm) ? "确定" : this.confirm, (dialog, which) -> {
                    // With no listener, confirming only closes the dialog.
                    if (this.listener != null) {
                        this.listener.onEmpty();
                    }
                })
                .setNegativeButton(TextUtils.isEmpty(this.cancel) ? "取消" : this.cancel, null)
                .create();
    }
}
