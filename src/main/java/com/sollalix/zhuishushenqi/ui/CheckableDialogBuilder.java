/*
 * Builds a confirm dialog whose body is one check box, and reports the box's state when the user
 * confirms. The box is built fresh on each create(), and the confirm lambda captures it, so it
 * reads the tick as it stands at the moment of the tap.
 */
package com.sollalix.zhuishushenqi.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

/**
 * Confirm dialog with one check box (shown and ticked when checked is true). Confirm hands the
 * box's state to the confirm listener; cancel calls the cancel listener. Blank button labels get
 * the default label.
 */
public final class CheckableDialogBuilder {
    private final Activity activity;
    private final String title;
    private final String checkText;
    private final String confirm;
    private final String cancel;
    private final boolean checked;
    /**
     * Hears confirm with the box's final tick.
     */
    private final ScoreController.ShelfRefreshListener confirmListener;
    /**
     * Hears cancel with no arguments.
     */
    private final BookInfoPresenter.ShelfEmptyListener cancelListener;

    public CheckableDialogBuilder(Activity activity, String title, String checkText, String confirm, String cancel, boolean checked,
                                  ScoreController.ShelfRefreshListener confirmListener, BookInfoPresenter.ShelfEmptyListener cancelListener) {
        this.activity = activity;
        this.title = title;
        this.checkText = checkText;
        this.confirm = confirm;
        this.cancel = cancel;
        this.checked = checked;
        this.confirmListener = confirmListener;
        this.cancelListener = cancelListener;
    }

    public final AlertDialog create() {
        // Built in code rather than inflated, so that each dialog gets its own box.
        final CheckBox checkBox = new CheckBox(this.activity);
        checkBox.setText(this.checkText);
        checkBox.setChecked(this.checked);
        // Visibility follows the same flag as the tick. With checked false the box is hidden and
        // stays unticked, so confirm always reports false. With checked true the user can untick
        // it before confirming, and confirm then reports false.
        checkBox.setVisibility(this.checked ? View.VISIBLE : View.GONE);
        return new AlertDialog.Builder(this.activity)
                .setTitle(this.title)
                .setView(checkBox)
                .setPositiveButton(TextUtils.isEmpty(this.confirm) ? "确定" : this.confirm, (dialog, which) -> {
                    // A null listener on either button means that button only closes the dialog.
                    if (this.confirmListener != null) {
                        this.confirmListener.onRefresh(checkBox.isChecked());
                    }
                })
                .setNegativeButton(TextUtils.isEmpty(this.cancel) ? "取消" : this.cancel, (dialog, which) -> {
                    if (this.cancelListener != null) {
                        this.cancelListener.onEmpty();
                    }
                })
                .create();
    }
}
