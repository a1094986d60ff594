package com.sollalix.zhuishushenqi.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * An image that, once loaded, takes the target width and the height that keeps its aspect ratio.
 */
public class AutoScaleImageView extends ImageView {
    int targetWidth;

    public AutoScaleImageView(Context context) {
        super(context);
    }

    public AutoScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageUrl(String url, int targetWidth) {
        this.targetWidth = targetWidth;
        ImageLoader.getInstance().displayImage(url, this, new AutoScaleImageLoadListener(this));
    }
}
