/*
 * Shows images with rounded corners, through the image loader's RoundedBitmapDisplayer, at a
 * radius set from code or from XML. URL loads pass straight to SmartImageView, while local URIs
 * are decoded from a file path and rounded through ChapterCache.
 */
package com.sollalix.zhuishushenqi.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.sollalix.zhuishushenqi.R;

import base.common.util.prefs.ChapterCache;

public class CornerImageView extends SmartImageView {

	/**
	 * The radius in pixels: code-created views convert 2 dp, and XML-created views use the styled
	 * value.
	 */
	private int cornerRadius = 2;

	public CornerImageView(Context context) {
		super(context);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Converts dp to pixels with rounding: at density 3.0, 2 times 3 plus 0.5 is 6.5, which
		// truncates to 6.
		cornerRadius = (int) (cornerRadius * dm.density + 0.5f);
	}

	public CornerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray _array = context.obtainStyledAttributes(attrs, R.styleable.CornerSmartImageView);
		// Reads the first attribute set in XML as a dimension, with a default of 2 raw pixels and
		// no density scaling.
		cornerRadius = (int) _array.getDimension(_array.getIndex(0), 2);
		_array.recycle();
	}

	@Override
	protected BitmapDisplayer getPostProcessor() {
		return new RoundedBitmapDisplayer(cornerRadius);
	}

	@Override
	public void setImageUrl(String imageUrl, int fallbackDefaultResourceId) {
		super.setImageUrl(imageUrl, fallbackDefaultResourceId);
	}

	@Override
	public void setImageURI(Uri uri) {
		// uri.getPath() is called without a null check, so a null uri throws out of this method.
		String _path = uri.getPath();
		Bitmap _bitmap = BitmapFactory.decodeFile(_path);
		_bitmap = ChapterCache.roundBitmap(_bitmap);
		setImageBitmap(_bitmap);
	}
}
