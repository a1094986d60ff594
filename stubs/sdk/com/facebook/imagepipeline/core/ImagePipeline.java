/*
 * Stand-in for Fresco's com.facebook.imagepipeline.core.ImagePipeline. It fetches an image over
 * HTTP (or reads a file: URI) on a few worker threads, keeps the bytes in a disk cache (one file
 * per URI under the app's cache dir) and the decoded bitmaps in a memory cache, and decodes with
 * the Android API (BitmapFactory).
 */
package com.facebook.imagepipeline.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.LruCache;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.SimpleDataSource;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImagePipeline {
    private final File diskCacheDir;
    private final ExecutorService workers = Executors.newFixedThreadPool(3);
    private final LruCache<String, Bitmap> memoryCache =
            new LruCache<String, Bitmap>((int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };

    ImagePipeline(File diskCacheDir) {
        this.diskCacheDir = diskCacheDir;
    }

    /**
     * Only the request's source URI is read and callerContext is ignored, so other request
     * settings that Fresco applies, such as resize options, have no effect here: bitmaps decode at
     * full size.
     */
    public DataSource<CloseableReference<CloseableImage>> fetchDecodedImage(ImageRequest request, Object callerContext) {
        SimpleDataSource<CloseableReference<CloseableImage>> dataSource = SimpleDataSource.create();
        String key = request.getSourceUri().toString();
        Bitmap cached = memoryCache.get(key);
        if (cached != null) {
            dataSource.setResult(CloseableReference.of(new CloseableBitmap(cached)));
            return dataSource;
        }
        // Fresco merges concurrent requests for the same image; here each fetch that misses the
        // memory cache runs its own load, so two at once may both download it.
        workers.execute(() -> {
            try {
                byte[] bytes = load(request.getSourceUri());
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                if (bitmap == null)
                    throw new IOException("not an image: " + key);
                memoryCache.put(key, bitmap);
                dataSource.setResult(CloseableReference.of(new CloseableBitmap(bitmap)));
            } catch (Exception e) {
                dataSource.setFailure(e);
            }
        });
        return dataSource;
    }

    public DataSource<Void> prefetchToDiskCache(ImageRequest request, Object callerContext) {
        SimpleDataSource<Void> dataSource = SimpleDataSource.create();
        workers.execute(() -> {
            try {
                load(request.getSourceUri());
                dataSource.setResult(null);
            } catch (Exception e) {
                dataSource.setFailure(e);
            }
        });
        return dataSource;
    }

    public void clearMemoryCaches() {
        memoryCache.evictAll();
    }

    public void clearDiskCaches() {
        File[] files = diskCacheDir.listFiles();
        if (files != null) {
            for (File file : files)
                file.delete();
        }
    }

    public void clearCaches() {
        clearMemoryCaches();
        clearDiskCaches();
    }

    /** The bytes of the image: from the disk cache, else read (file:) or downloaded and cached. */
    private byte[] load(Uri uri) throws Exception {
        if ("file".equals(uri.getScheme())) {
            try (InputStream in = new FileInputStream(uri.getPath())) {
                return readAll(in);
            }
        }
        File cached = new File(diskCacheDir, md5(uri.toString()));
        if (cached.isFile()) {
            try (InputStream in = new FileInputStream(cached)) {
                return readAll(in);
            }
        }
        // Fresco also reads content:, asset:, res: and data: URIs; here any scheme but file: goes
        // to java.net.URL, which throws for those, and the fetch ends in setFailure.
        HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
        try {
            if (connection.getResponseCode() / 100 != 2)
                throw new IOException("HTTP " + connection.getResponseCode() + " " + uri);
            byte[] bytes;
            try (InputStream in = connection.getInputStream()) {
                bytes = readAll(in);
            }
            diskCacheDir.mkdirs();
            File part = new File(diskCacheDir, cached.getName() + ".part");
            try (FileOutputStream out = new FileOutputStream(part)) {
                out.write(bytes);
            }
            part.renameTo(cached);
            return bytes;
        } finally {
            connection.disconnect();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1)
            out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)))
            hex.append(String.format("%02x", b));
        return hex.toString();
    }
}
