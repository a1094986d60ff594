/*
 * Keeps two views of the personal fragment in step with whether a text field is empty: a cancel
 * view is shown or hidden, and an enter view is recoloured. The before and after callbacks do
 * nothing.
 */
package com.sollalix.zhuishushenqi.ui.home;

import android.content.res.Resources;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.sollalix.zhuishushenqi.R;

final class HomeMyTextWatcher implements TextWatcher
{
    private HomeMyFragment fragment;
    
    HomeMyTextWatcher(final HomeMyFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void afterTextChanged(final Editable s) {
    }
    
    @Override
    public final void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
    }
    
    @Override
    public final void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        try {
            // Visibility 0 is VISIBLE and 8 is GONE. The first typed character shows the cancel
            // view and sets the confirm colour; clearing the field hides the view and restores the
            // gray colour.
            if (s.length() > 0) {
                HomeMyFragment.getConvertCancelView(this.fragment).setVisibility(0);
                HomeMyFragment.getConvertEnterView(this.fragment).setTextColor(this.fragment.getResources().getColor(R.color.new_dialog_confirm_color));
                return;
            }
            HomeMyFragment.getConvertCancelView(this.fragment).setVisibility(8);
            HomeMyFragment.getConvertEnterView(this.fragment).setTextColor(this.fragment.getResources().getColor(R.color.border_gray_TE));
        }
        catch (Resources.NotFoundException ex) {
            ex.printStackTrace();
        }
    }
}
