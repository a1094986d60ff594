/*
 * A frame that holds one tag's view plus a checked flag, which toggle flips through setChecked.
 */
package com.sollalix.zhuishushenqi.ui.tagflowlayout;

import android.content.Context;
import android.widget.Checkable;
import android.widget.FrameLayout;

/**
 * Wraps one tag's view and keeps whether the tag is selected.
 */
public class TagView extends FrameLayout implements Checkable {
    /**
     * Starts false, so each new tag is unselected.
     */
    private boolean checked;

    public TagView(Context context) {
        super(context);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }
}
