package com.sollalix.zhuishushenqi.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.sollalix.zhuishushenqi.ui.SmartImageView;

/**
 * A book cover: an image loaded from a URL, with a default cover until it arrives.
 */
public class CoverView extends SmartImageView {

    public CoverView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_XY);
    }

    public CoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_XY);
    }
}
