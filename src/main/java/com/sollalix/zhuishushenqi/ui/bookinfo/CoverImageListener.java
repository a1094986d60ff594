package com.sollalix.zhuishushenqi.ui.bookinfo;

import android.graphics.Bitmap;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.ui.bookinfo.httputils.ThreadPool;

final class CoverImageListener
  implements com.nostra13.universalimageloader.core.d.a_2
{
  final NewBookInfoActivity activity;
  
  CoverImageListener(NewBookInfoActivity paramNewBookInfoActivity)
  {
    this.activity = paramNewBookInfoActivity;
  }
  
  /**
   * Shows the default cover.
   */
  @Override
  public final void a()
  {
    this.activity.coverView.setImageResource(R.drawable.cover_default);
  }
  
  /**
   * Shows the loaded cover, then blurs it on the thread pool for the page background.
   */
  @Override
  public final void a(Bitmap paramBitmap)
  {
    this.activity.coverView.setImageBitmap(paramBitmap);
    ThreadPool.getInstance().execute(new CoverBlurTask(this, paramBitmap));
  }
}
