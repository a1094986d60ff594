/*
 * Only forwards both constructors to TagsLayout, so tags are placed by its layout; TagFlowLayout
 * adds selection on top of it.
 */
package com.sollalix.zhuishushenqi.ui.tagflowlayout;

import android.content.Context;
import android.util.AttributeSet;

import com.sollalix.zhuishushenqi.widget.TagsLayout;

/**
 * The wrapping flow of tag views.
 */
public class DXFlowlayout extends TagsLayout {

    public DXFlowlayout(Context context) {
        super(context);
    }

    public DXFlowlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
