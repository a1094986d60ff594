/*
 * Logs a login click on the pay page, then hands the login to the SDK's registered login wrapper.
 * With no wrapper registered, the event is still logged but no login starts.
 */
package com.sollalix.zhuishushenqi.reader;

import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.util.AppConfig;

final class PayLoginClickListener
    implements View.OnClickListener
{
  private PageBinder pageBinder;

  PayLoginClickListener(PageBinder pageBinder)
  {
    this.pageBinder = pageBinder;
  }

  public final void onClick(View view)
  {
    MobclickAgent.onEvent(this.pageBinder.context, "paying_page_login", AppConfig.pageName);
    ZSReaderSDK.LoginListenerWrapper loginListenerWrapper = ZSReaderSDK.get().getLoginListenerWrapper();
    if (loginListenerWrapper != null)
      loginListenerWrapper.onLogin();
  }
}
