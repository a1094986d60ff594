/*
 * Starts a batch purchase through the page binder with the type "2". Any exception it throws is
 * printed instead of leaving the click handler.
 */
package com.sollalix.zhuishushenqi.reader;

import android.view.View;

final class PayTypeClickListener
    implements View.OnClickListener
{
  private PageBinder pageBinder;

  PayTypeClickListener(PageBinder pageBinder)
  {
    this.pageBinder = pageBinder;
  }

  public final void onClick(View view)
  {
    try
    {
      this.pageBinder.openBatchBuy("2");
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
