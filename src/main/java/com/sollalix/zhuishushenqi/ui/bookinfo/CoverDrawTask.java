/*
 * Runs on the UI thread after CoverBlurTask and sets the blurred cover as the background of the
 * detail screen's main content. It reaches the activity through the blur task's listener.
 */
package com.sollalix.zhuishushenqi.ui.bookinfo;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

final class CoverDrawTask
  implements Runnable
{
  private CoverBlurTask blurTask;
  private Bitmap bitmap;
  
  CoverDrawTask(CoverBlurTask paramCoverBlurTask, Bitmap paramBitmap)
  {
    this.blurTask = paramCoverBlurTask;
    this.bitmap = paramBitmap;
  }
  
  @Override
  public final void run()
  {
    this.blurTask.coverListener.activity.mainContentContainer.setBackgroundDrawable(new BitmapDrawable(this.bitmap));
  }
}
