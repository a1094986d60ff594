/*
 * load starts one new thread per call, and that thread fetches the bitmap through getBitmap. The
 * listener may swap the bitmap on that thread, and the result is posted back through AppHandler to
 * the callback. Cache files go under the directory last passed to setCacheDir, which the static
 * cacheDir field holds for every load.
 */
package m.framework.ui.widget.asyncview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import m.framework.handler.AppHandler;

/**
 * Gets AsyncImageView's images on a worker thread: a file in the cache directory, named by the
 * url's MD5, or else a download saved there.
 */
final class ImageCache {
	private static String cacheDir;

	static void setCacheDir(String dir) {
		cacheDir = dir;
	}

	/**
	 * Sends callback a message with what 1 and obj {url, bitmap}; bitmap is null when the image
	 * could not be got.
	 */
	static void load(final String url, final ImageGotListener listener, final Handler.Callback callback) {
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 1;
				// The listener runs here on the worker thread, so the callback receives its result
				// rather than the raw decoded bitmap.
				msg.obj = new Object[] { url, listener.onImageGot(url, getBitmap(url)) };
				AppHandler.sendMessage(msg, callback);
			}
		}.start();
	}

	private static Bitmap getBitmap(String url) {
		File file = new File(cacheDir, md5(url));
		if (!file.exists()) {
			// The download goes to a part file named by thread id and is renamed to the cache name
			// only after it completes. Two threads fetching one url never write the same file, and
			// a failed download is deleted instead of being left under the cache name.
			File part = new File(file.getPath() + "." + Thread.currentThread().getId() + ".part");
			try {
				download(url, part);
			} catch (IOException e) {
				part.delete();
				return null;
			}
			part.renameTo(file);
		}
		try (InputStream in = new FileInputStream(file)) {
			// decodeStream returns null for bytes it cannot decode, and the callback sees that as
			// a missing image.
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			return null;
		}
	}

	private static void download(String url, File file) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			// Any status other than 200 throws, so getBitmap deletes the part file and returns
			// null.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}

	private static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			// A BigInteger with signum 1 reads the digest as non-negative, and %032x pads the
			// result back to 32 hex digits when leading bytes are zero.
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
