/*
 * Loads an image from a URL into an ImageView, held only weakly. load asks LoginApiService to
 * fetch the stream. The callback decodes it into a Bitmap and posts it to a main-looper Handler.
 * That handler sets the bitmap on the view and then drops the view reference. The first bitmap
 * that gets through therefore ends the loader's link to its view.
 */
package com.cyvenor.loginlib.f;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

import com.cyvenor.loginlib.api.LoginApiService;

import java.io.InputStream;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public final class ImageLoader {
    private static final int MSG_BITMAP = 0x1;

    private Reference<ImageView> imageRef;

    /**
     * Bound to the main looper so that setImageBitmap runs on the UI thread, whichever thread
     * delivers the stream.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_BITMAP:
                Bitmap bitmap = (Bitmap) msg.obj;
                // A failed decode gives a null bitmap, and a recycled one cannot be drawn; both
                // are skipped.
                if (bitmap == null) {
                    return;
                } else if (bitmap.isRecycled()) {
                    return;
                } else {
                    ImageView view = getView();
                    if (view == null) {
                        return;
                    } else {
                        view.setImageBitmap(bitmap);
                        // Once cleared, getView returns null, so any later bitmap is not shown.
                        clearView();
                        return;
                    }
                }
            default:
                break;
            }
        }
    };

    private StreamCallback callback = new StreamCallback() {

        @Override
        public void onStreamLoaded(String url, InputStream is) {
            // A null stream produces no message at all; a stream that decodes to null still posts,
            // and the handler ignores it.
            if (is != null) {
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                handler.obtainMessage(MSG_BITMAP, bitmap).sendToTarget();
            }
        }

    };

    public ImageLoader(ImageView view) {
        imageRef = new WeakReference<ImageView>(view);
    }

    public final void load(String method, String imageUrl) {
        // The fetched stream arrives later through callback, not through this method.
        LoginApiService.getInstance().fetchCaptcha(imageUrl, callback);
    }

    /**
     * Clears the weak reference and nulls the field. After that the loader no longer reaches its
     * view.
     */
    final void clearView() {
        if (imageRef != null) {
            imageRef.clear();
            imageRef = null;
        }
    }

    /**
     * Returns null either after clearView or once the view has been collected.
     */
    final ImageView getView() {
        if (imageRef == null) {
            return null;
        } else {
            return imageRef.get();
        }
    }

    public interface StreamCallback {

        void onStreamLoaded(String url, InputStream is);

    }

}
