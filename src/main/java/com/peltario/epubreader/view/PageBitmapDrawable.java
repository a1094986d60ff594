package com.peltario.epubreader.view;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.sollalix.zhuishushenqi.ZSReaderSDK;

/**
 * A decoded book image, kept in ReaderStorage's cache.
 */
public final class PageBitmapDrawable extends BitmapDrawable {
    public PageBitmapDrawable(Bitmap bitmap) {
        super(ZSReaderSDK.getApp().getResources(), bitmap);
    }
}
