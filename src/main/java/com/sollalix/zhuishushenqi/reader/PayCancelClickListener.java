/*
 * Handles the cancel button on the reader's pay page. It acts only when the binder's context is a
 * ReaderActivity: it hides the pay page, logs a cancel event and resets the binder's pay state.
 * Any other context makes the click do nothing.
 */
package com.sollalix.zhuishushenqi.reader;

import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.sollalix.zhuishushenqi.util.AppConfig;

final class PayCancelClickListener
    implements View.OnClickListener
{
  private PageBinder pageBinder;

  PayCancelClickListener(PageBinder pageBinder)
  {
    this.pageBinder = pageBinder;
  }

  public final void onClick(View view)
  {
    if ((this.pageBinder.context instanceof ReaderActivity))
    {
      ((ReaderActivity)this.pageBinder.context).hidePayPage();
      MobclickAgent.onEvent(this.pageBinder.context, "paying_page_cancel", AppConfig.pageName);
      this.pageBinder.resetPayState();
    }
  }
}
