/*
 * Resizes an AutoScaleImageView when its bitmap loads. The width is pinned to targetWidth and the
 * height is scaled to keep the bitmap's aspect ratio.
 */
package com.sollalix.zhuishushenqi.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

class AutoScaleImageLoadListener extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener
{
    private AutoScaleImageView imageView;

    AutoScaleImageLoadListener(AutoScaleImageView imageView)
    {
        this.imageView = imageView;
    }

    @Override
    public final void onLoadingStarted(String imageUri, View view)
    {

    }

    @Override
    public final void onLoadingComplete(String imageUri, View view, Bitmap bitmap)
    {
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        float imgWidth = imageView.targetWidth;
        // For example, a 400x200 bitmap with targetWidth 300 gives 200/400*300 = 150. The int cast
        // below truncates any fraction.
        float imgHeight = height / width * imgWidth;
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // When the view has no layout params, its size is left unchanged.
        if (layoutParams != null)
        {
            layoutParams.height = ((int)imgHeight);
            layoutParams.width = imageView.targetWidth;
            imageView.requestLayout();
        }
    }
}
