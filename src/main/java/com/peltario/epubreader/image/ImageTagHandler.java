/*
 * Turns image tags into spans on the builder that the HTML spanner is filling. The three-argument
 * a(...) reads the CSS of the element and of its parent into the sizing fields. The five-argument
 * a(...) appends a U+FFFC placeholder and fills it from an inline data URI, from a drawable cached
 * in ReaderStorage, or through ReaderConfig.loadImage with an ImageLoadCallback. addUriImage
 * applies the sizing fields as they stand when it is called to a UriImageSpan.
 */
package com.peltario.epubreader.image;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.Base64;
import android.util.Log;

import com.peltario.epubreader.archive.ResourceResolver;
import com.peltario.epubreader.view.ReaderConfig;
import com.peltario.epubreader.view.ReaderStorage;

import net.nightwhistler.htmlspanner.f;
import net.nightwhistler.htmlspanner.i;
import net.nightwhistler.htmlspanner.spans.g;
import net.nightwhistler.htmlspanner.style.Style;
import net.nightwhistler.htmlspanner.style.StyleValue;

/**
 * image处理
 */
public class ImageTagHandler extends i {

    /**
     * Sizing state is filled from CSS by a(tagNode, builder, spanner) and handed to every
     * UriImageSpan. The fields are reset at the start of each tag, so values do not carry
     * over between tags handled by the same instance.
     */
    private Style style = new Style();
    private Style parentStyle = new Style();
    private int fixedHeight = 0;
    private int fixedWidth = 0;
    private float heightScale = 1.0f;
    private float widthScale = 1.0f;
    private boolean noCache;

    @Override
    public final void a(org.htmlcleaner.TagNode tagNode, SpannableStringBuilder builder, f spanner) {
        String url = tagNode.getAttributeByName("src");
        style = spanner.a(tagNode, new Style());
        parentStyle = spanner.a(tagNode.getParent(),new Style());
        fixedHeight = 0;
        fixedWidth = 0;
        heightScale = 1.0f;
        widthScale = 1.0f;

        // When the parent value is in PERCENTAGE units, its b() result becomes a multiplier for
        // the child's value. When it is in PX units, its a() result sets fixedWidth directly.
        StyleValue parentWidth = parentStyle.b;
        float percentWidth = 0;
        if(parentWidth != null){
            if(parentWidth.c() == StyleValue.Unit.PERCENTAGE)
                percentWidth =  parentWidth.b();
            else if(parentWidth.c() == StyleValue.Unit.PX)
                fixedWidth = parentWidth.a();
        }
        StyleValue width = style.b;
        if(width!=null){
            if(width.c() == StyleValue.Unit.PERCENTAGE){
                widthScale = width.b();
                // A zero multiplier means the parent gave no percentage, so the child's value is
                // used on its own. For example, a child value of 0.5 under a parent value of 0.8
                // gives a widthScale of 0.4.
                if(percentWidth != 0)
                    widthScale*=percentWidth;
            }
            else if(width.c() == StyleValue.Unit.PX){
                widthScale = width.a();
                if(percentWidth != 0)
                    widthScale*=percentWidth;
            }
        }

        // Height follows the same scheme as width, except that a child pixel height goes to
        // fixedHeight rather than heightScale.
        StyleValue parentHeight = parentStyle.a;
        float percentHeight = 0;
        if(parentHeight != null){
            if(parentHeight.c() == StyleValue.Unit.PERCENTAGE)
                percentHeight =  parentHeight.b();
            else if(parentHeight.c() == StyleValue.Unit.PX)
                fixedHeight = parentHeight.a();
        }
        StyleValue height = style.a;
        if(height!=null){
            if(height.c() == StyleValue.Unit.PERCENTAGE){
                heightScale = height.b();
                if(percentHeight != 0)
                    heightScale*=percentHeight;
            }
            else if(height.c() == StyleValue.Unit.PX){
                // fixedHeight is an int, so the compound multiply truncates. For example, 300
                // times 0.5 gives 150, and 101 times 0.5 gives 50.
                fixedHeight = height.a();
                if(percentHeight != 0)
                    fixedHeight*=percentHeight;
            }
        }
    }

    /**
     * With noCache set, the ReaderStorage lookup is skipped and ImageLoadCallback is created in
     * bounds-only mode, so archive images become size-only placeholders.
     */
    public ImageTagHandler(boolean noCache) {
        this.noCache = noCache;
    }

    @TargetApi(8)
    @Override
    public final void a(org.htmlcleaner.TagNode node, SpannableStringBuilder builder, int start, int end, f aSpanner) {
        ResourceResolver resolver = ReaderConfig.getInstance().resolver;

        String url = node.getAttributeByName("src");

        // The source is taken from src, then href, then xlink:href, the attribute that SVG image
        // elements use. If none is present the tag adds nothing, not even a placeholder.
        if (url == null) {
            url = node.getAttributeByName("href");
        }

        if (url == null) {
            url = node.getAttributeByName("xlink:href");
        }

        if (url == null) {
            return;
        }

        ImageClickSpan clickSpan = new ImageClickSpan(resolver, url);
        // The placeholder is appended before any span is set, so builder.length() after this line
        // is the end of every span below.
        builder.append("\uFFFC");
        // Inline data URIs are decoded on the spot, and everything after the first comma is taken
        // as Base64. A bad encoding or out of memory leaves the placeholder without an image. No
        // click span is set in this branch.
        if (url.startsWith("data:image")) {
            if(Build.VERSION.SDK_INT >= 8) {
                try {
                    String base64Code = url.substring(url.indexOf(',') + 1);
                    byte[] decode = Base64.decode(base64Code, Base64.DEFAULT);
                    Log.d("EpubImage", "data:image=================");
                    Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
                    addDrawableSpan(builder,new BitmapDrawable(ReaderConfig.getInstance().bookView.getContext().getResources(),bitmap),start,builder.length());
                } catch (OutOfMemoryError | IllegalArgumentException ex) {
                    Log.d("EpubImage", "Out of memory===============");
                }
            }
        } else if(resolver != null){
            int imstart = builder.length();
            String storedHref = resolver.resolve(url);
            // A cached drawable is reused only when noCache is false. The key is the resolved
            // path, which matches what ImageLoadCallback stores.
            if (ReaderStorage.getInstance().contains(storedHref) && !noCache) {
                addDrawableSpan(builder, ReaderStorage.getInstance().get(storedHref), start, builder.length());
            } else {
                // The callback receives the builder and the placeholder range, so it can set the
                // image span on exactly this character when the data arrives.
                ReaderConfig.getInstance().loadImage(storedHref,new ImageLoadCallback(storedHref, builder, start, builder.length(), noCache));
            }

            // The click span covers the same range as the image, so a tap on the image opens the
            // preview.
            builder.setSpan(clickSpan, start, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Returns without effect when the builder or the Uri is null. The sizing fields handed to the
     * span are the values held when this is called.
     */
    public final void addUriImage(SpannableStringBuilder builder,Uri uri, int start, int end) {
        if(builder == null || uri == null)
            return;
        Context context = ReaderConfig.getInstance().bookView.getContext();
        UriImageSpan span = new UriImageSpan(context, uri);
        span.setScale(fixedHeight,fixedWidth,heightScale,widthScale);
        builder.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // When the resolver reports single-page mode, an extra g span is set over the same range.
        // A null resolver skips it.
        if(ReaderConfig.getInstance().resolver != null && ReaderConfig.getInstance().resolver.isSinglePage()){
            g singleSpan = new g();
            builder.setSpan(singleSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
    /**
     * Static so that ImageLoadCallback can attach drawables without a handler instance. It adds
     * the same single-page span as addUriImage.
     */
    public static void addDrawableSpan(SpannableStringBuilder builder, Drawable drawable, int start, int end){
        ImageSpan span = new ImageSpan(drawable);
        builder.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if(ReaderConfig.getInstance().resolver != null && ReaderConfig.getInstance().resolver.isSinglePage()){
            g singleSpan = new g();
            builder.setSpan(singleSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

}
