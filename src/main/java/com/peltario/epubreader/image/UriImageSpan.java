/*
 * An image span that decodes its picture from a content Uri each time getDrawable is called. The
 * size comes from the values set through setScale and is then capped by ImageLoadCallback.fitSize.
 * A decode failure yields an empty rectangle. Out of memory yields a rectangle sized from the
 * image header, so layout still reserves space for the image.
 */
package com.peltario.epubreader.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.net.Uri;
import android.text.style.ImageSpan;
import android.util.Log;
import android.util.Pair;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public final class UriImageSpan extends ImageSpan {
	private Context context;
	private Uri uri;
	private int maxWidth = 0;
	private String uriString;
	private float scale = 1.0f;
	private float sizeScale = 1.0f;
	public UriImageSpan(Context context, Uri uri) {
		super(context,uri);
		this.context = context;
		this.uri = uri;
		uriString = uri.toString();
	}
	/**
	 * When widthScale is exactly 1, heightScale replaces it, so one factor other than 1 applies to
	 * both sides.
	 */
	public final void setScale(int maxWidth, int maxHeight,float widthScale,float heightScale){
		this.maxWidth = maxWidth;
		this.scale = widthScale;
		this.sizeScale = heightScale;
		if(this.scale == 1.0f)
			this.scale = sizeScale;

	}

	@Override
	public final Drawable getDrawable() {
		Drawable d = null;
		if (uri != null) {
			try {
				InputStream is = null;
				try {
					is = context.getContentResolver().openInputStream(uri);
					BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
					bitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565;

					Bitmap bitmap = BitmapFactory.decodeStream(is, null, bitmapOptions);

					if(bitmap!=null){
						int bitmapWidth = bitmap.getWidth();
						int bitmapHeight = bitmap.getHeight();
						// degree is the height-to-width ratio, used to derive the height from the
						// chosen width.
						float degree = (float)bitmapHeight/(float)bitmapWidth;

						int width;
						// With no maxWidth and scale 1, the width is the screen width.
						// Otherwise it is the bitmap width times scale. Height keeps the source
						// ratio: a 400x300 image at scale 0.5 becomes 200x150 before fitting.
						if(maxWidth == 0 && scale == 1.0f)
							width = base.common.util.prefs.ChapterCache.getScreenWidth(context);
						else {
							width = (int)(bitmapWidth * scale);
						}
						// The height is at least one pixel, so a very wide image never asks for a
						// zero-height bitmap.
						int height = Math.max(1, (int)((float)width * degree));
						
						Pair<Integer, Integer> finalSize = ImageLoadCallback.fitSize(width,height);
						int scaledWidth = finalSize.first;
						int scaledHeight = finalSize.second;
						// The comparison is against the computed size, not the bitmap's own size.
						// At scale 1 with screen-width sizing, the bitmap keeps its decoded size
						// unless fitSize shrank the computed size.
						if(scaledHeight != height || scaledWidth != width || scale != 1.0f)
							bitmap = Bitmap.createScaledBitmap(bitmap,scaledWidth,scaledHeight, true);

					}
					d = new BitmapDrawable(context.getResources(), bitmap);
					
					// Bounds come from the intrinsic size, which BitmapDrawable derives from the
					// bitmap and the density of the resources.
					d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
					
					is.close();
				} catch(Exception e) {
				    Log.e("sms", "Failed to loaded content " + uri, e);
				    d = new ShapeDrawable(new RectShape());
				} finally {
					closeQuietly(is);
				}
			}catch(OutOfMemoryError e){
				e.printStackTrace();
				ShapeDrawable shap = new ShapeDrawable(new RectShape());
				d = shap;
				try {
					InputStream is = context.getContentResolver().openInputStream(uri);
					BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
					bitmapOptions.inJustDecodeBounds = true;
					BitmapFactory.decodeStream(is, null, bitmapOptions);
					closeQuietly(is);
					Pair<Integer,Integer> bounds = ImageLoadCallback.fitSize(bitmapOptions.outWidth,bitmapOptions.outHeight);
					if(bounds!=null){
						shap.setBounds(0, 0, bounds.first, bounds.second);
					}
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
				}
			}
		} else {
			try {
				d = context.getResources().getDrawable(0);
				d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			} catch (Exception e) {
				Log.e("sms", "Unable to find resource: " + 0);
			}
		}
		return d;
	}
	@Override
	public final String getSource() {
		return uriString;
	}

	/**
	 * Ignores a null stream and any close failure, so it can run in finally even after the stream
	 * was already closed above.
	 */
	private static void closeQuietly(InputStream is) {
		if (is == null)
			return;
		try {
			is.close();
		} catch (IOException ignored) {
		}
	}

}
