/*
 * Runs the blocking Alipay PayTask call with the order's pay string on its own thread. The SDK's
 * result string then goes to PayManager's handler as a message with what set to 1.
 */
package com.sollalix.zhuishushenqi.pay;

import android.app.Activity;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.sollalix.zhuishushenqi.model.AliPayOrder;

final class PayRunnable
  implements Runnable
{
  private PayManager.CreateOrderTask task;
  private AliPayOrder order;

  PayRunnable(PayManager.CreateOrderTask task, AliPayOrder order)
  {
    this.task = task;
    this.order = order;
  }

  @Override
  public final void run() {
    String result = new PayTask((Activity)task.context).pay(order.getPayOrder().getPayString(), true);
    Message msg = new Message();
    msg.what = 1;
    msg.obj = result;
    task.paymentHelper.handler.sendMessage(msg);
  }
}
