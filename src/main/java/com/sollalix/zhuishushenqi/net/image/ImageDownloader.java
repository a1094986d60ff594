package com.sollalix.zhuishushenqi.net.image;

import android.os.Handler;
import android.os.Looper;

import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.httputils.ThreadPoolHolder;
import com.sollalix.zhuishushenqi.interfaceutil.ResponseCallback;
import com.sollalix.zhuishushenqi.reader.cartoon.CartoonChapterManager;
import com.sollalix.zhuishushenqi.util.UserManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The comic downloader's network side: a chapter's page list, and one page image saved into a
 * folder under the last segment of its URL. The callbacks hear on the main thread.
 */
public final class ImageDownloader {
    private static final ImageDownloader INSTANCE = new ImageDownloader();
    private final OkHttpClient client = new OkHttpClient();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static ImageDownloader getInstance() {
        return INSTANCE;
    }

    /** The CartoonImages of the chapter link, asked with the logged-in user's token. */
    public void fetchChapter(String link, ResponseCallback callback) {
        ApiClient.getInstance().getCartoonImages(link, UserManager.getUserToken(), callback);
    }

    /** Saves the image as destDir + its last URL segment; the callback gets the File or the exception. */
    public void downloadFile(String destDir, String imageUrl, ResponseCallback callback) {
        ThreadPoolHolder.getExecutor().execute(() -> {
            try {
                File file = download(destDir, imageUrl);
                main.post(() -> callback.onSuccess(file));
            } catch (Exception e) {
                main.post(() -> callback.onFailure(e));
            }
        });
    }

    private File download(String destDir, String imageUrl) throws IOException {
        File dir = new File(destDir);
        dir.mkdirs();
        File file = new File(dir, CartoonChapterManager.lastPathSegment(imageUrl));
        File part = new File(dir, file.getName() + ".part");
        try (Response response = client.newCall(new Request.Builder().url(imageUrl).build()).execute()) {
            if (!response.isSuccessful())
                throw new IOException("HTTP " + response.code() + " " + imageUrl);
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1)
                    out.write(buffer, 0, n);
            }
        }
        if (!part.renameTo(file))
            throw new IOException("cannot save " + file);
        return file;
    }
}
