/*
 * Runs the launch screen: it shows a protocol dialog until accepted, checks runtime permissions,
 * then opens either the new-user guide or the home screen and finishes itself. The protocol choice
 * lives in the "click_protocal" preference, which saveProtocolClicked writes and onResume reads.
 * onCreate registers with the app EventBus and onDestroy unregisters. onDestroy also sets jumped
 * and removes the Handler's pending runnables, so no screen is opened after teardown.
 */
package com.sollalix.zhuishushenqi.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;
import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.db.BookFile;
import com.sollalix.zhuishushenqi.model.TxtFileObject;
import com.sollalix.zhuishushenqi.ui.home.HomeActivity;
import com.sollalix.zhuishushenqi.util.DebugLogger;

import java.io.File;

import base.common.util.prefs.ChapterCache;

public class SplashActivity extends Activity
{
  static final String TAG = "SplashActivity";
  public boolean adShown;

  public SplashActivity()
  {
    super();
	  // ApiClient is initialised when the activity object is built, before onCreate runs.
	  ApiClient.init();
	  new Point();
  }

  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    try
    {
      // When the launch intent carries the 0x400000 flag bit, the splash finishes at once instead
      // of starting the flow again; a failure reading the intent is only logged.
      if ((0x400000 & getIntent().getFlags()) != 0)
      {
        finish();
        return;
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    if (ChapterCache.isTranslucentStatusSupported())
      getWindow().setFlags(67108864, 67108864);
    ChapterCache.setupDecorView(getWindow().getDecorView());
    System.currentTimeMillis();
    com.sollalix.zhuishushenqi.event.EventBus.getInstance().register(this);
    setContentView(R.layout.splash);
  }

  public void onResume()
  {
    super.onResume();
    DebugLogger.log(TAG, "onResume");
    if (!ChapterCache.getBoolean(ZSReaderSDK.getApp(), "click_protocal", false))
      try
      {
        if (this.protocolDialog == null)
          this.protocolDialog = new ProtocolDialog(this);
        // If showing the dialog throws, the catch goes straight to the permission check so the
        // flow still continues past the splash.
        this.protocolDialog.show(new ProtocolCallback(this));
        return;
      }
      catch (Exception e)
      {
        checkPermissionsAndProceed();
        e.printStackTrace();
        return;
      }
    checkPermissionsAndProceed();
  }

  private ProtocolDialog protocolDialog;

  final void checkPermissionsAndProceed() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      int permissionStatus = ActivityCompat.checkSelfPermission(this,
              Manifest.permission.WRITE_EXTERNAL_STORAGE);
      int permissionStatus2 = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
      // From Android M on, both storage write and phone state must be granted; if either is
      // missing, the permission screen takes over and this one finishes without opening the next
      // screen.
      if (permissionStatus != PackageManager.PERMISSION_GRANTED || permissionStatus2 != PackageManager.PERMISSION_GRANTED) {
        Intent intent = new Intent(this, PermissionActivity.class);
        startActivity(intent);
        finish();
        return;
      }
    }

    ImageView imageView = (ImageView) findViewById(R.id.splash_bottom);
    Drawable drawable = imageView.getDrawable();
    openNextScreen();
    MobclickAgent.onResume(this);
  }


  public void onPause()
  {
    super.onPause();
    MobclickAgent.onPause(this);
  }

  protected void onStop()
  {
    super.onStop();
  }

  public final void finishSplash()
  {
	  // jumped is set in onDestroy, so a late call after teardown does nothing.
	  if (jumped)
		  return;
	  cancelPendingJump();
	  openNextScreen();
  }


  boolean splashFinished;



  final void openNextScreen()
  {
	  Object nextIntent;
	  // The preference defaults to true, so a fresh install goes to the guide, and the file extras
	  // below are only built for the home screen.
	  boolean showNewUserGuide = ChapterCache.getBoolean(this, "first_trust_new_user_walfare", true);
	  if (showNewUserGuide)
	  {
		  nextIntent = new Intent(this, NewUserGuideActivity.class);
	  }
	  else
	  {
		  nextIntent = new Intent(this, HomeActivity.class);
		  Intent intent = getIntent();
		  Uri uri = intent.getData();
		  if (uri != null)
		  {
			  String type = intent.getType();
			  // Only text/plain data is opened as a book: its path goes into the file_name extra
			  // and is registered with TxtFileObject, while any other type sends "nonsupport"
			  // instead.
			  if ("text/plain".equals(type))
			  {
				  String path = uri.getPath();
				  ((Intent) nextIntent).putExtra("file_name", path);
					TxtFileObject.add(new BookFile(new File(path)));
			  }
			  else
			  {
				  ((Intent) nextIntent).putExtra("file_name", "nonsupport");
			  }
		  }
	  }
	  startActivity((Intent) nextIntent);
	  finish();
  }

  boolean jumped = false;
  private boolean pendingRestart = false;

  protected void onRestart()
  {
    super.onRestart();
    if (pendingRestart) {
      if ((!hasWindowFocus()) && (!pendingRestart)){
        pendingRestart = true;
      } else {
        finishSplash();
      }
    }
  }

  protected void onDestroy()
  {
    super.onDestroy();
    try
    {
      // Setting jumped and removing both runnables keeps any posted callback from opening a screen
      // after the activity is gone; exceptions here are only printed.
      this.jumped = true;
      cancelPendingJump();
	    if ((this.handler != null) && (this.timeoutRunnable != null))
		    this.handler.removeCallbacks(this.timeoutRunnable);
      com.sollalix.zhuishushenqi.event.EventBus.getInstance().unregister(this);
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
	  }
  }

  protected void onStart()
  {
    super.onStart();
  }

  // Back and home keys are ignored on the splash screen.
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    boolean flag = true;
    if (keyCode == 4)
      return flag;
    if (keyCode == 3)
      return flag;
    flag = super.onKeyDown(keyCode, event);
    return flag;
  }

  Handler handler = new Handler();
  /**
   * Milliseconds; remainingDelay below starts from this value, 5500.
   */
  private long splashDelay = 5500L;
  private Runnable timeoutRunnable = new SplashTimeoutTask(this);
  private Runnable delayedRunnable = new SplashDelayTask(this);

  private void cancelPendingJump()
  {
	  if ((handler != null) || (delayedRunnable != null))
		  handler.removeCallbacks(delayedRunnable);
  }

  long remainingDelay = splashDelay;

  static void saveProtocolClicked(boolean clicked)
  {
    ChapterCache.putBoolean(ZSReaderSDK.getApp(), "click_protocal", true);
  }

  final class ActivityRef
  {
    SplashActivity activity;
  }
}
