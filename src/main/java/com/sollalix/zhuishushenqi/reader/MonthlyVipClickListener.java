/*
 * Opens the monthly-payment flow from the reader page and then logs the click for analytics. If
 * opening throws, the exception is printed and the analytics event is skipped, because tracking
 * comes after the open call.
 */
package com.sollalix.zhuishushenqi.reader;

import android.view.View;

import com.sollalix.zhuishushenqi.util.MonthlyPaymentHelper;
import com.sollalix.zhuishushenqi.util.UmengEvents;

final class MonthlyVipClickListener
    implements View.OnClickListener
{
  private PageBinder pageBinder;

  MonthlyVipClickListener(PageBinder pageBinder)
  {
    this.pageBinder = pageBinder;
  }

  public final void onClick(View view)
  {
    try
    {
      new MonthlyPaymentHelper(this.pageBinder.context).open("reader");
      UmengEvents.trackNewOpenMonthCollectClick(this.pageBinder.context, "阅读页面开通包月");
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
