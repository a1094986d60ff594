/*
 * Builds a full-screen single-choice picker for the login flow. Callers chain the with-setters and
 * then call showPicker(), which inflates the layout, fills a NumberPicker from the stored values
 * and shows the dialog, or resets and returns false when it cannot. The chosen index is written to
 * selectedIndex in one of two ways: the confirm button writes it, or, when no confirm label is
 * set, the overridden dismiss() reads it from the picker before reset() clears the views. The
 * dismiss listener then hands that index to DismissListener.onPicked.
 */
package com.cyvenor.loginlib.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.cyvenor.loginlib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录部分，单选器弹窗
 */

public final class ImgoLoginPickerDialog extends Dialog {
    /**
     * The dialog is built through the with-setters and then shown by showPicker(); reset() runs on
     * every close, so values must be set again before each show.
     */
    private boolean cancelable = true;
    /**
     * Defaults to false, so touching outside closes the dialog only when a caller opts in.
     */
    private boolean canceledOnTouchOutside = false;
    private String confirmLabel;
    private List<String> pickerValues;
    /**
     * Optional; when it is null, closing the dialog reports nothing.
     */
    DismissListener listener;
    /**
     * Set by setUpContent() and nulled by reset(), so it is non-null only while the inflated
     * content is live.
     */
    NumberPicker picker;
    /**
     * Its visibility records the mode: GONE means there is no confirm label, so the index is read
     * at dismiss time instead.
     */
    View confirmFrame;
    private TextView confirmText;
    /**
     * Survives reset(), so a later show starts from the last picked index unless
     * withSelectedIndex() changes it.
     */
    int selectedIndex; // 选中项索引

    public ImgoLoginPickerDialog(Context context) {
        super(context, R.style.MGTransparentDialog); // 透明底框样式
    }

    /**
     * The picker value has to be read first, because reset() below nulls picker and nothing else
     * could read it afterwards.
     */
    @Override
    public final void dismiss() {
        // 未显示确定按钮时，需在重置控件前记录选中项
        if (picker != null && confirmFrame != null && confirmFrame.getVisibility() != View.VISIBLE) {
            selectedIndex = picker.getValue();
        }

        // Once reset() has run, picker is null, so the dismiss listener skips its own read and
        // reports the value captured above.
        reset();
        super.dismiss();
    }

    public final ImgoLoginPickerDialog withCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public final ImgoLoginPickerDialog withCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        return this;
    }

    public final ImgoLoginPickerDialog withListener(DismissListener dismissListener) {
        this.listener = dismissListener;
        return this;
    }

    public final ImgoLoginPickerDialog withConfirmLabel(String confirmLabel) {
        this.confirmLabel = confirmLabel;
        return this;
    }

    /**
     * 只保留有文字内容的选项
     */
    public final ImgoLoginPickerDialog withValues(List<String> values) {
        // Drops the dialog's own previous copy first, so each call replaces the values rather than
        // appending to them.
        if (this.pickerValues != null) {
            this.pickerValues.clear();
            this.pickerValues = null;
        }

        // A null or empty list leaves no values, so the next showPicker() returns false.
        if (null == values) {
            return this;
        }

        if (values.isEmpty()) {
            return this;
        }

        this.pickerValues = new ArrayList<>();

        for (String value : values) {
            // Null and empty entries are dropped, so indices refer to the filtered list: ["A", "",
            // null, "B"] keeps ["A", "B"] and "B" is index 1. A list of only blanks leaves an
            // empty list, which setUpContent() rejects.
            if (!TextUtils.isEmpty(value)) {
                this.pickerValues.add(value);
            }
        }

        return this;
    }

    /**
     * Out-of-range values are not rejected here; setUpContent() replaces them with 0.
     */
    public final ImgoLoginPickerDialog withSelectedIndex(int index) {
        this.selectedIndex = index;
        return this;
    }

    /**
     * Returns true only when the content was built and show() was called; each false path calls
     * reset() first.
     */
    public final boolean showPicker() {
        Context context = getContext();

        // A dialog for an activity that is already finishing is not shown.
        if ((context instanceof Activity) && ((Activity) context).isFinishing()) {
            reset();
            return false;
        }

        Window window = getWindow();

        if (window == null) {
            reset();
            return false;
        }

        final boolean isSuccess = setUpContent();

        if (isSuccess) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT); // 全屏显示
            // The cancel flags are applied only here, so changing them after showing has no effect
            // until the next showPicker().
            setCancelable(cancelable);
            setCanceledOnTouchOutside(canceledOnTouchOutside);
            show();
        } else {
            reset();
        }

        return isSuccess;
    }

    /**
     * Leaves selectedIndex, confirmLabel, listener and the cancel flags as they are; only the
     * views, the click handler and the values are dropped.
     */
    private void reset() {
        picker = null;
        confirmFrame = null;

        if (confirmText != null) {
            confirmText.setOnClickListener(null);
            confirmText = null;
        }

        if (this.pickerValues != null) {
            this.pickerValues.clear();
            this.pickerValues = null;
        }
    }

    private boolean setUpContent() {
        // An empty list can result from withValues() filtering out every entry.
        if (this.pickerValues == null || this.pickerValues.isEmpty()) {
            return false;
        }

        final int count = this.pickerValues.size();
        String[] values = new String[count];

        for (int i = 0; i < count; i++) {
            values[i] = this.pickerValues.get(i);
        }

        // Example: three values give lastIndex 2, so the picker spans 0 to 2.
        final int lastIndex = count - 1;

        final View contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_imgo_login_picker_dlg, null);
        setContentView(contentView);

        picker = contentView.findViewById(R.id.picker);
        picker.setMinValue(0);
        picker.setMaxValue(lastIndex);
        picker.setDisplayedValues(values);

        // With three values, an index of 5 or -1 becomes 0, and the clamped value is kept in the
        // field.
        if (selectedIndex < 0 || selectedIndex > lastIndex) {
            selectedIndex = 0; // 默认第一项
        }

        picker.setValue(selectedIndex);

        confirmFrame = contentView.findViewById(R.id.confirmFrame);

        if (TextUtils.isEmpty(confirmLabel)) {
            // 如果未设置确定按钮文字，默认不显示，点击外部可直接获取选中项
            confirmFrame.setVisibility(View.GONE);
        } else {
            confirmText = confirmFrame.findViewById(R.id.tvConfirm);
            confirmText.setText(confirmLabel);
            // Reads the value before calling dismiss(), since dismiss() skips its own read while
            // the confirm row is visible.
            confirmText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (picker != null) {
                        selectedIndex = picker.getValue();
                    }

                    dismiss();
                }
            });
        }

        // Registered on each successful setup and replaces any dismiss listener set earlier.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    if (picker != null && confirmFrame != null) {
                        if (confirmFrame.getVisibility() != View.VISIBLE) {
                            // 如果有确定按钮，直接通过确定按钮获取，通过外部获取方式时，还需要再次获取一次
                            selectedIndex = picker.getValue();
                        }
                    }

                    // With the confirm row visible and the dialog cancelled rather than confirmed,
                    // this reports the index set before showing.
                    listener.onPicked(dialog, selectedIndex);
                }
            }
        });

        return true;
    }

    /**
     * The index passed back points into the filtered values kept by withValues(), not into the
     * caller's original list.
     */
    public interface DismissListener {
        /**
         * 选中结果回调
         *
         * @param dialog        dialog对象
         * @param selectedIndex 选中项
         */
        void onPicked(DialogInterface dialog, int selectedIndex);
    }
}
