package m.framework.ui.widget.asyncview;

import android.graphics.Bitmap;

/**
 * Hears each image an AsyncImageView has got, off the main thread, and returns the bitmap to show.
 */
public interface ImageGotListener {
	Bitmap onImageGot(String url, Bitmap bitmap);
}
