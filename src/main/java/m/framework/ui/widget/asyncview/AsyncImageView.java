/*
 * ImageView that loads a picture by url through ImageCache and gets the outcome back as a Message
 * in handleMessage. It shows that outcome only when it answers the url last requested. Every
 * constructor runs setupCache, which makes sure the shared handler exists, works out the image
 * cache directory once per process into a static field, and installs the default listener.
 */
package m.framework.ui.widget.asyncview;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.File;
import java.util.Random;

import m.framework.handler.AppHandler;

public class AsyncImageView extends ImageView implements Handler.Callback {
	private static final Random random = new Random();
	private static String cacheDir;
	private ImageGotListener imageListener;
	private String url;

	public AsyncImageView(Context context) {
		super(context);
		setupCache();
	}

	public AsyncImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupCache();

	}

	public AsyncImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setupCache();
	}

	private void setupCache() {
		AppHandler.initHandler();
		// Computed only while the static path is empty. With external storage mounted the path is
		// <external>/mFramework/<package>/cache/images/; otherwise it is
		// <filesDir>/mFramework/cache/images/.
		if (TextUtils.isEmpty(cacheDir)) {
			Context context = getContext();
			String cacheDirStrString = context.getFilesDir().getAbsolutePath()
					+ "/mFramework/cache/";
			AppHandler appHandler = new AppHandler(context);
			if (android.os.Environment.MEDIA_MOUNTED
					.equals(android.os.Environment.getExternalStorageState())) {
				cacheDirStrString = android.os.Environment
						.getExternalStorageDirectory().getAbsolutePath()
						+ "/mFramework/" + appHandler.getPackageName()
						+ "/cache/";
			}
			// The test is on a non-empty literal, so images/ is always appended.
			if (!TextUtils.isEmpty("images")) {
				cacheDirStrString += ("images" + "/");
			}
			File cacheDirFile = new File(cacheDirStrString);
			if (!cacheDirFile.exists()) {
				cacheDirFile.mkdirs();
			}
			cacheDir = cacheDirStrString;
		}
		// Passed to ImageCache by every new view, not only the first.
		ImageCache.setCacheDir(cacheDir);
		// Each construction resets the listener to the default, so a custom listener must be set
		// afterwards.
		setOnImageGotListener(DefaultImageListeners.DEFAULT);
	}

	public void setOnImageGotListener(ImageGotListener listener) {
		this.imageListener = listener;
	}

	/**
	 * Loads the image at url (from the cache directory, else from the network) and shows it; an
	 * empty url clears the view.
	 */
	public void execute(String url) {
		// Stored before loading, so handleMessage can match the reply against it.
		this.url = url;
		setImageResource(0);
		if (!TextUtils.isEmpty(url)) {
			ImageCache.load(url, imageListener, this);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// A message with what 1 carries {url, bitmap}, and a null bitmap clears the view. Messages
		// with any other what are ignored.
		if(msg.what == 1){
			final Object[] objs = (Object[]) msg.obj;
			final Object url = objs[0];
			final Object bm = objs[1];
			// An answer for an earlier url is dropped; the view shows only its latest url.
			if (url == null || !url.equals(this.url)) {
				return false;
			}
			if (bm != null) {
				setImageBitmap((Bitmap) bm);
			}else {
				setImageResource(0);
			}
		}
		return false;
	}
}
