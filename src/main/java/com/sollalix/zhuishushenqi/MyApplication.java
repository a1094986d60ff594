/*
 * Installs MultiDex first, then initializes ZSReaderSDK with the app key and channel and registers
 * LifecycleTracker to follow foreground changes.
 */
package com.sollalix.zhuishushenqi;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.sollalix.zhuishushenqi.util.UserManager;

public class MyApplication extends Application
{
  /**
   * Number of started activities; only LifecycleTracker changes it.
   */
  int activeActivities = 0;

  @Override
  protected void attachBaseContext(Context paramContext) {
    super.attachBaseContext(paramContext);
    MultiDex.install(paramContext);
  }

  @Override
  public void onCreate()
  {
    super.onCreate();

    ZSReaderSDK.init(this, UserManager.getAppKey(this), UserManager.getChannel(this));

    registerActivityLifecycleCallbacks(new LifecycleTracker(this));
  }
}
