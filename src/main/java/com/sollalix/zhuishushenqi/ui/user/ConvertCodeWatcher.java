package com.sollalix.zhuishushenqi.ui.user;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.sollalix.zhuishushenqi.R;

/**
 * The redeem dialog's code input: with text, the clear icon shows and the enter button takes the
 * confirm colour; empty, the icon hides and the button turns grey.
 */
final class ConvertCodeWatcher implements TextWatcher {
    private PayAccountActivity activity;

    ConvertCodeWatcher(PayAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        boolean hasText = s.length() > 0;
        activity.convertCancelIcon.setVisibility(hasText ? View.VISIBLE : View.GONE);
        activity.convertEnterButton.setTextColor(activity.getResources().getColor(
                hasText ? R.color.new_dialog_confirm_color : R.color.border_gray_TE));
    }
}
