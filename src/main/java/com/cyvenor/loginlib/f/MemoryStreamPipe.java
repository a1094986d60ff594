/*
 * Keeps written bytes in memory so they can be read back or decoded into a Bitmap. The caller must
 * call openOutput and write before toBitmap or openInput see any data.
 */
package com.cyvenor.loginlib.f;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class MemoryStreamPipe implements StreamPipe {
    private ByteArrayOutputStream buffer;

    /**
     * Returns null when openOutput was never called, or when BitmapFactory cannot decode the
     * bytes, for example when the buffer is empty.
     */
    public Bitmap toBitmap() {
        Bitmap bitmap = null;
        if (buffer != null) {
            byte[] bytes = buffer.toByteArray();
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }
        return bitmap;
    }

    @Override
    public OutputStream openOutput() {
        // Each call replaces the buffer, so bytes written through an earlier stream are lost.
        buffer = new ByteArrayOutputStream();
        return buffer;
    }

    @Override
    public InputStream openInput() {
        // Each call copies the current bytes, so the returned stream does not see later writes.
        byte[] bytes;
        if (buffer != null) {
            bytes = buffer.toByteArray();
        } else {
            // Before any openOutput, readers get an empty stream rather than null.
            bytes = new byte[0];
        }
        return new ByteArrayInputStream(bytes);
    }

}
