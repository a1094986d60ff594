/*
 * Blurs the loaded cover off the UI thread with radius 30 and posts the result to the activity's
 * UI thread as a CoverDrawTask. A null blur result or any exception leaves the background
 * unchanged.
 */
package com.sollalix.zhuishushenqi.ui.bookinfo;

import android.graphics.Bitmap;

import com.sollalix.zhuishushenqi.util.ToastUtil;

final class CoverBlurTask
  implements Runnable
{
  /**
   * Package-visible so that CoverDrawTask can reach the activity through it.
   */
  final CoverImageListener coverListener;
  private Bitmap bitmap;
  
  CoverBlurTask(CoverImageListener paramCoverImageListener, Bitmap paramBitmap)
  {
    this.coverListener = paramCoverImageListener;
    this.bitmap = paramBitmap;
  }
  
  @Override
  public final void run()
  {
    try
    {
      Bitmap localBitmap = ToastUtil.blur(this.bitmap, 30);
      if (localBitmap == null) {
        return;
      }
      this.coverListener.activity.runOnUiThread(new CoverDrawTask(this, localBitmap));
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }
}
