/*
 * Decodes a StreamPipe into a Bitmap for subclasses to use.
 */
package com.cyvenor.loginlib.f;

import android.graphics.Bitmap;

public abstract class BitmapDecoder {

    /**
     * Only a MemoryStreamPipe is decoded; any other pipe type returns null.
     */
    protected Bitmap decode(StreamPipe pipe) throws Exception {
        if (pipe instanceof MemoryStreamPipe) {
            return ((MemoryStreamPipe) pipe).toBitmap();
        } else {
            return null;
        }
    }

}
