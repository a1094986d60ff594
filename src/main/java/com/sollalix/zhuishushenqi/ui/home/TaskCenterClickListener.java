/*
 * Routes a tap on the task-center entry by login state. A logged-in user gets a signed request
 * built with the current user token and is then sent to the task center screen. A logged-out user
 * is passed to the host's login callback through the SDK's login listener wrapper, when one
 * exists.
 */
package com.sollalix.zhuishushenqi.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.ui.welfare.TaskCenterActivity;
import com.sollalix.zhuishushenqi.util.UserManager;

import java.util.HashMap;

final class TaskCenterClickListener implements View.OnClickListener
{
  private HomeMyFragment fragment;

  TaskCenterClickListener(HomeMyFragment paramHomeMyFragment)
  {
    this.fragment = paramHomeMyFragment;
  }

  @Override
  public final void onClick(View paramView)
  {
    if (UserManager.isLoggedIn())
    {
      HashMap<String, String> localHashMap = new HashMap<>();
      Activity localActivity = this.fragment.activity;
      // The signing call runs before navigation and fills the map created just above.
      UserManager.signRequest("", UserManager.getUserToken(), null, localHashMap);
      Intent localIntent = new Intent(this.fragment.getActivity(), TaskCenterActivity.class);
      this.fragment.startActivity(localIntent);
      return;
    }
    // Not logged in: let the host app handle the login
    ZSReaderSDK.LoginListenerWrapper localLoginListenerWrapper = ZSReaderSDK.get().getLoginListenerWrapper();
    // With no wrapper registered, a logged-out tap does nothing.
    if (localLoginListenerWrapper != null)
      localLoginListenerWrapper.onLogin();
  }
}
