/*
 * Dims an activity while the "customer_night_theme" preference is on by adding a translucent
 * full-window view on top of it. The view is removed when the preference is off or the activity is
 * finishing or destroyed. refresh is the only entry point and can be called repeatedly.
 * overlayShown, windowManager and overlayView are set and cleared together, so removal uses the
 * same manager the view was added to.
 */
package com.sollalix.zhuishushenqi.ui.bookinfo;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.sollalix.zhuishushenqi.ZSReaderSDK;

import base.common.util.prefs.ChapterCache;

public final class NightModeOverlay
{
  private WindowManager.LayoutParams layoutParams;
  /**
   * True from a successful addView until the matching removal.
   */
  private boolean overlayShown;
  private WindowManager windowManager = null;
  private View overlayView = null;
  private Activity activity;
  
  public NightModeOverlay(Activity paramActivity)
  {
    this.activity = paramActivity;
  }
  
  /**
   * Adds the view only once and removes it only while shown; for a finishing or destroyed
   * activity it only removes a shown view.
   */
  public final void refresh()
  {
    if ((this.activity == null) || (this.activity.isFinishing()) || (this.activity.isDestroyed())) {
      if ((this.overlayShown) && (this.overlayView != null))
      {
        // The view is removed immediately because the activity is going away.
        this.windowManager.removeViewImmediate(this.overlayView);
        this.windowManager = null;
        this.overlayView = null;
        this.overlayShown = false;
      }
      return;
    }
    if (ChapterCache.getBoolean(ZSReaderSDK.getApp(), "customer_night_theme", false))
    {
      if (!this.overlayShown)
      {
        // With this constructor, width and height default to match parent. Type 2 is an
        // application window, and flags 24 combine not-focusable and not-touchable, so touches
        // pass through to the activity below.
        this.layoutParams = new WindowManager.LayoutParams(2, 24, -2);
        // 48 is top gravity.
        this.layoutParams.gravity = 48;
        this.windowManager = this.activity.getWindowManager();
        this.overlayView = new TextView(this.activity);
        this.overlayView.setBackgroundColor(-1442840576);
        this.windowManager.addView(this.overlayView, this.layoutParams);
        this.overlayShown = true;
        return;
      }
    }
    else if ((this.overlayShown) && (this.overlayView != null))
    {
      this.windowManager.removeViewImmediate(this.overlayView);
      this.windowManager = null;
      this.overlayView = null;
      this.overlayShown = false;
    }
  }
}
