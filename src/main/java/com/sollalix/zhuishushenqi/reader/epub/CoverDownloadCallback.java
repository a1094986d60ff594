/*
 * Image-loader listener that saves a finished cover download as a JPEG file at the path given, so
 * the reader can show the cover from disk. Nothing is written when the loader delivers no bitmap.
 */
package com.sollalix.zhuishushenqi.reader.epub;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Keeps the downloaded cover at the path the reader shows it from while a chapter loads.
 */
final class CoverDownloadCallback extends SimpleImageLoadingListener {
    private final EpubBookManager manager;
    private final String path;

    CoverDownloadCallback(EpubBookManager manager, String path) {
        this.manager = manager;
        this.path = path;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
        if (bitmap == null)
            return;
        // The stream is closed even if compression fails; an existing file at path is truncated
        // first, and a write error is only printed, leaving the cover unsaved.
        try (OutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
