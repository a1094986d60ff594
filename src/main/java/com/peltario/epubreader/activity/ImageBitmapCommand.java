/*
 * Adapts an image view to a jedi Command, so callers can hand a decoded bitmap over as an untyped
 * object.
 */
package com.peltario.epubreader.activity;

import android.graphics.Bitmap;

import com.peltario.epubreader.view.AnimatedImageView;

import jedi.functional.Command;

final class ImageBitmapCommand implements Command {
    private final AnimatedImageView imageView;

    private ImageBitmapCommand(AnimatedImageView imageView) {
        this.imageView = imageView;
    }

    public static Command create(AnimatedImageView imageView) {
        return new ImageBitmapCommand(imageView);
    }

    @Override public final void execute(final Object pObject) {
        // The argument is cast to Bitmap, so passing any other type throws ClassCastException.
        imageView.setImageBitmap((Bitmap) pObject);
    }
}
