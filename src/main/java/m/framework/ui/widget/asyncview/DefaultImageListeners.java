package m.framework.ui.widget.asyncview;

import android.graphics.Bitmap;

public enum DefaultImageListeners implements ImageGotListener {
	/** Shows the image as it was got. */
	DEFAULT;

	@Override
	public Bitmap onImageGot(String url, Bitmap bitmap) {
		return bitmap;
	}
}
