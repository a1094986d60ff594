package com.sollalix.zhuishushenqi.ui;

import android.graphics.Bitmap;
import android.view.ViewGroup;

class AutoScaleImageLoadListener implements com.nostra13.universalimageloader.core.d.a_2
{
    private AutoScaleImageView imageView;

    AutoScaleImageLoadListener(AutoScaleImageView imageView)
    {
        this.imageView = imageView;
    }

    @Override
    public final void a()
    {

    }

    @Override
    public final void a(Bitmap bitmap)
    {
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        float imgWidth = imageView.targetWidth;
        float imgHeight = height / width * imgWidth;
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        if (layoutParams != null)
        {
            layoutParams.height = ((int)imgHeight);
            layoutParams.width = imageView.targetWidth;
            imageView.requestLayout();
        }
    }
}
