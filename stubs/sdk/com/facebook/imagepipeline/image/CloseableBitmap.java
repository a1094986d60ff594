/*
 * Stand-in for Fresco's com.facebook.imagepipeline.image.CloseableBitmap (concrete here, where
 * Fresco has CloseableStaticBitmap): a decoded image held as an Android Bitmap.
 */
package com.facebook.imagepipeline.image;

import android.graphics.Bitmap;

public class CloseableBitmap extends CloseableImage {
    private final Bitmap bitmap;

    public CloseableBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getUnderlyingBitmap() {
        return bitmap;
    }

    @Override
    public int getWidth() {
        return bitmap.getWidth();
    }

    @Override
    public int getHeight() {
        return bitmap.getHeight();
    }
}
