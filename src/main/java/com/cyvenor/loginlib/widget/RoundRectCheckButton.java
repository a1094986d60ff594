/*
 * A TextView that works as a Checkable. setChecked stores the flag and adds state_checked to the
 * drawable state, so the state-list background from DrawableFactory swaps between the grey and the
 * coloured capsule. Each state change and each label setter calls updateText, which shows the
 * label for the current state. A label that is still null leaves the current text as it is, so
 * labels may be set before or after the state.
 */
package com.cyvenor.loginlib.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.TextView;

import com.cyvenor.loginlib.R;
import com.cyvenor.loginlib.widget.drawable.DrawableFactory;

/**
 * Capsule button whose checked state (coloured) marks it usable; unchecked it is grey. Each state
 * can carry its own label.
 */
public class RoundRectCheckButton extends TextView implements Checkable {

    /**
     * Merged into the drawable state while checked; the checked capsule of the background matches
     * on it.
     */
    private static final int[] CHECKED_STATE = {android.R.attr.state_checked};

    private boolean checked;
    private String textCheck;
    private String textUnCheck;

    public RoundRectCheckButton(Context context) {
        this(context, null);
    }

    public RoundRectCheckButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackground(DrawableFactory.createCheckedStateDrawable(
                DrawableFactory.createCapsule(R.color.login_btn_unchecked),
                DrawableFactory.createCapsule(R.color.login_btn_checked)));
        setTextColor(Color.WHITE);
    }

    @Override
    public void setChecked(boolean checked) {
        // Returning early keeps a repeated call from refreshing the drawable state or rewriting
        // the text.
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        // Makes the view rebuild its drawable state through onCreateDrawableState, so the
        // background switches capsule.
        refreshDrawableState();
        updateText();
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    public void setTextCheck(String text) {
        textCheck = text;
        updateText();
    }

    public void setTextUnCheck(String text) {
        textUnCheck = text;
        updateText();
    }

    private void updateText() {
        String text = checked ? textCheck : textUnCheck;
        if (text != null) {
            setText(text);
        }
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is asked for so mergeDrawableStates has room for CHECKED_STATE; without
        // it the merge would run past the array.
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (checked) {
            mergeDrawableStates(state, CHECKED_STATE);
        }
        return state;
    }
}
