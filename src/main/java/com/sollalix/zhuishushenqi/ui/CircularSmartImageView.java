/*
 * Shows images as circles whose radius is half of the view's layout_width in pixels. The width is
 * read once in the constructor and used both for the loader's rounding and for a translucent
 * circle drawn in drawContent. URL loads always fall back to the default avatar, and local URIs
 * are decoded and rounded through ChapterCache.
 */
package com.sollalix.zhuishushenqi.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.util.AttributeSet;

import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.sollalix.zhuishushenqi.R;

import base.common.util.prefs.ChapterCache;

public class CircularSmartImageView extends CornerImageView {
	/**
	 * The layout_width resolved to pixels in the constructor, or -1 when the attribute cannot be
	 * read as a size; it is fixed for the view's lifetime.
	 */
	private final int diameter;

	public CircularSmartImageView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Get layout size
		int[] attrsArray = new int[] { android.R.attr.layout_width };
		TypedArray arr = context.obtainStyledAttributes(attrs, attrsArray);
		// The index is 0 because attrsArray holds only layout_width.
		this.diameter = arr.getDimensionPixelSize(0, -1);

		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.CircularSmartImageView);
		ta.recycle();
	}

	@Override
	protected final BitmapDisplayer getPostProcessor() {
		// Half the width gives a full circle: a width of 80px gives a corner radius of 40.
		return new RoundedBitmapDisplayer(diameter / 2);
	}

	@Override
	public void setImageUrl(String url, int fallbackDrawable) {
		// The caller's fallback is ignored, and the avatar default is always used.
		super.setImageUrl(url, R.drawable.avatar_default);
	}

	@Override
	public void setImageURI(Uri uri) {
		// Unlike the parent's version, decode or rounding failures are caught and printed here, so
		// the view keeps its previous image.
		try {
			String _path = uri.getPath();
			Bitmap _bitmap = BitmapFactory.decodeFile(_path);
			_bitmap = ChapterCache.roundBitmap(_bitmap);
			setImageBitmap(_bitmap);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected final void drawContent(Canvas canvas) {
		// Copies basePaint so the alpha change does not affect the shared paint; an alpha of 34
		// out of 255 is about 13% opacity.
		Paint paint = new Paint(basePaint);
		paint.setAlpha(34);
		paint.setAntiAlias(true);
		// The centre and radius use integer division: a width of 81 gives centre 40 and radius 40.
		canvas.drawCircle(diameter / 2, diameter / 2, (diameter / 2), paint);
	}

}
