/*
 * Receives the cover load result for the book detail screen. A failed load shows the default
 * cover. A completed load shows the bitmap at once and hands it to the shared thread pool for
 * blurring, so the blurred background appears later than the cover.
 */
package com.sollalix.zhuishushenqi.ui.bookinfo;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.httputils.ThreadPoolHolder;

final class CoverImageListener
  extends SimpleImageLoadingListener
{
  /**
   * Package-visible; CoverBlurTask and CoverDrawTask reach the activity through this field.
   */
  final NewBookInfoActivity activity;
  
  CoverImageListener(NewBookInfoActivity paramNewBookInfoActivity)
  {
    this.activity = paramNewBookInfoActivity;
  }
  
  @Override
  public final void onLoadingFailed(String imageUri, View view, FailReason failReason)
  {
    this.activity.coverImage.setImageResource(R.drawable.cover_default);
  }
  
  @Override
  public final void onLoadingComplete(String imageUri, View view, Bitmap paramBitmap)
  {
    this.activity.coverImage.setImageBitmap(paramBitmap);
    ThreadPoolHolder.getExecutor().execute(new CoverBlurTask(this, paramBitmap));
  }
}
