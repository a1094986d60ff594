/*
 * Receives image data from the EPUB archive for one placeholder range of a SpannableStringBuilder
 * and attaches an image span to that range. In bounds-only mode it decodes only the image
 * dimensions and inserts an empty rectangle sized by fitSize. Otherwise it first tries to save the
 * image to a cache file and attach it through the configured image handler's addUriImage. If that
 * fails, it decodes a scaled bitmap, attaches it and stores it in ReaderStorage. fitSize is also
 * used by UriImageSpan and reads the book view's size and margins, so that view must be laid out
 * before images are sized.
 */
package com.peltario.epubreader.image;

import a.a.a.a.EpubResource;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.util.Pair;

import com.peltario.epubreader.archive.EpubArchive;
import com.peltario.epubreader.config.FooterConfig;
import com.peltario.epubreader.view.BookView;
import com.peltario.epubreader.view.PageBitmapDrawable;
import com.peltario.epubreader.view.ReaderConfig;
import com.peltario.epubreader.view.ReaderStorage;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import jedi.option.Option;

public final class ImageLoadCallback implements EpubArchive.EntryHandler {
    private SpannableStringBuilder builder;
    private int start;
    private String href;
    private int end;
    private boolean boundsOnly;

    @Override
    public final void onImageLoaded(String storedHref, InputStream inputStream) {
        // With inJustDecodeBounds the decoder reads only the header and returns no bitmap, so this
        // placeholder reserves layout space without holding any pixels.
        if(boundsOnly) {
            BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
            bitmapOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(inputStream, null, bitmapOptions);

            int width = bitmapOptions.outWidth;
            int height = bitmapOptions.outHeight;

            Pair<Integer, Integer> finalSize = fitSize(width,height);
            ShapeDrawable drawable = new ShapeDrawable(new RectShape());

            drawable.setBounds(0, 0, finalSize.first, finalSize.second);
            ImageTagHandler.addDrawableSpan(builder, drawable, start, end);
        }
        else{

            // The cache directory is named by the MD5 of the found resource's href and the file by
            // the MD5 of this image's href, so images are grouped under the resource that
            // findResource returns.
            Option<EpubResource> opResource = ReaderConfig.getInstance().resolver.findResource();
            if(opResource!=null){
                EpubResource resource = opResource.unsafeGet();
                String imagePath = common.util.MD5.toMD5(resource.getHref());

                String imageName = common.util.MD5.toMD5(href);
                String cachePath = ReaderStorage.cacheDir + "/" + imagePath;
                Uri oimage = ReaderStorage.saveImage(inputStream, cachePath, imageName);
                // When saving yields a Uri the method returns here, so no bitmap is decoded and
                // nothing is put into ReaderStorage for this href.
                if(oimage!=null){
                    ReaderConfig.getInstance().imageHandler.addUriImage(builder,oimage,start,end);
                    return;
                }
            }
            // This is the fallback path, reached when no resource option was returned or saving
            // gave no Uri. A null or zero-sized bitmap returns early with no span, which leaves
            // the placeholder character without an image.
            Bitmap bitmap = null;
            try {
                bitmap = decodeBitmap(inputStream);
                if(bitmap == null)
                    return;
                if(bitmap.getHeight() <= 0)
                    return;
                if(bitmap.getWidth() <= 0)
                    return;
            }catch (OutOfMemoryError e){
                Log.d("EpubImage", "\u6211\u8279\u53c8\u5185\u5b58\u6ea2\u51fa\u4e86======================");
            }
            if(bitmap!=null){
                PageBitmapDrawable drawable = new PageBitmapDrawable(bitmap);
                drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                ImageTagHandler.addDrawableSpan(builder, drawable, start, end);
                Log.e("IMAGE", "-------------------storedHref------------------------------------" + href);
                // The drawable is stored under the resolved href, the same key ImageTagHandler
                // checks, so later tags that resolve to this path reuse it without another archive
                // read.
                ReaderStorage.getInstance().put(href,drawable);
            }
        }
    }

    /**
     * href is the resolved archive path, and start and end delimit the placeholder in builder that
     * receives the span. ImageTagHandler passes its noCache flag as boundsOnly.
     */
    public ImageLoadCallback(String href, SpannableStringBuilder builder, int start, int end, boolean boundsOnly) {
        this.builder = builder;
        this.start = start;
        this.end = end;
        this.href = href;
        this.boundsOnly = boundsOnly;
    }
    private Bitmap decodeBitmap(InputStream inputStream){
        InputStream is = inputStream;
        // When FooterConfig.compressed is set, the whole stream is read into a byte array before
        // decoding. If reading fails, decoding uses the original stream instead.
        if(FooterConfig.compressed) {
            try {
                byte[] imgdata = a.a.a.d.StreamUtil.readAll(inputStream);
                is = new ByteArrayInputStream(imgdata);
            }
            catch (IOException ex){
                is = inputStream;
            }
        }
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        // RGB_565 stores two bytes per pixel instead of four and drops alpha, which halves the
        // memory used by large page images.
        bitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bitmap = BitmapFactory.decodeStream(is, null, bitmapOptions);
        if (bitmap != null) {
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();

            Pair<Integer, Integer> finalSize = fitSize(bitmapWidth, bitmapHeight);
            int width = finalSize.first;
            int height = finalSize.second;

            // The bitmap is copied only when fitSize changed a side, so an image that already fits
            // is not copied.
            if (height != bitmapHeight || width != bitmapWidth)
                bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        return bitmap;
    }
    // Shrinks the size to the page's content area, keeping the aspect ratio.
    static Pair<Integer, Integer> fitSize(int width, int height){
        ReaderConfig clientConfig = ReaderConfig.getInstance();
        BookView bookView = clientConfig.bookView;
        // Padding is subtracted from the height only, as a reserve at the bottom; the width loses
        // only the two horizontal margins.
        int bottom = bookView.padding;
        // Example: a 1080x1920 view with horizontalMargin 40, verticalMargin 60 and padding 80
        // gives a 1000x1720 area.
        int maxHeight = bookView.getHeight() - (bookView.verticalMargin << 1) - bottom;
        int maxWidth = (bookView.getWidth()-(bookView.horizontalMargin << 1));
        // In single-page mode even small images go through this branch, so they are enlarged to
        // fill the area.
        if(width > maxWidth || height > maxHeight || clientConfig.resolver.isSinglePage()){
            // Example: a 2000x1000 image in a 1000x1720 area gives a scale of 2.0. The first try
            // is 1719 high and 3438 wide, which is too wide, so the result becomes 999 wide and
            // 499 high.
            float scale = (float)width/(float)height;
            int newHeight = maxHeight - 1;
            int newWidth = (int)(newHeight * scale);
            if(newWidth > maxWidth-1){
                newWidth = maxWidth - 1;
                newHeight = (int)(newWidth * (1f/scale));
            }
            // If both computed sides are zero or below, the unscaled size is returned; a side that
            // rounds to zero is kept at one pixel.
            if(newWidth > 0 || newHeight > 0)
                return new Pair<Integer, Integer>(Math.max(1, newWidth), Math.max(1, newHeight));
        }
        return new Pair<Integer, Integer>(width,height);
    }

    /**
     * This entry point takes a Uri that is already available. A null Uri is only logged, which
     * leaves the placeholder without an image span.
     */
    public final void onUriLoaded(Uri uri) {
        if(uri != null)
            ReaderConfig.getInstance().imageHandler.addUriImage(builder,uri,start,end);
        else
            Log.d("EpubImage", "uri is null======================");
    }
}
