/*
 * Starts an Alipay purchase for a charge or monthly plan by passing the plan id to
 * CreateOrderTask, whose createOrder requests an order from ApiClient with the signed-in account's
 * token and user id. A missing or unusable order shows a toast and posts PayFinishEvent(false). A
 * usable order is handed to PayRunnable on a new thread, and a PayStartEvent carries its order id.
 * PayRunnable then sends the payment result to the handler held here.
 */
package com.sollalix.zhuishushenqi.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.b.DialogTask;
import com.sollalix.zhuishushenqi.event.PayFinishEvent;
import com.sollalix.zhuishushenqi.event.PayStartEvent;
import com.sollalix.zhuishushenqi.event.EventBus;
import com.sollalix.zhuishushenqi.model.AliPayOrder;
import com.sollalix.zhuishushenqi.model.ChargePlan;
import com.sollalix.zhuishushenqi.model.MonthChargePlan;
import com.sollalix.zhuishushenqi.util.ToastUtil;
import com.sollalix.zhuishushenqi.util.UserManager;

import java.io.IOException;

public final class PayManager
{
  /**
   * Both pay methods cast this to Activity, so callers must pass an Activity.
   */
  Context context;
  Handler handler = new PayHandler(this);

  public PayManager(Context context)
  {
    this.context = context;
  }

  public final void pay(MonthChargePlan plan) {
    new CreateOrderTask((Activity)this.context).start(new String[] { String.valueOf(plan.get_id()) });
  }

  public final void pay(ChargePlan plan) {
    new CreateOrderTask((Activity)this.context).start(new String[] { String.valueOf(plan.get_id()) });
  }

  public final class CreateOrderTask extends DialogTask
  {
    final PayManager paymentHelper = PayManager.this;

    public CreateOrderTask(Activity activity)
    {
    	super(activity);
    }

    @Override
    public final Object doTaskInBackground(Object[] params)
    {
      AliPayOrder order = createOrder((String[])params);
      return order;
    }

    @Override
    public final void doStuffWithResult(Object result)
    {
      AliPayOrder order = (AliPayOrder)result;
      // A null order, a not-ok order and a missing pay order all count as failure. TOKEN_INVALID
      // gets its own message asking the user to log out and retry.
      if ((order == null) || (!order.isOk()) || (order.getPayOrder() == null))
      {
        if ((order != null) && ("TOKEN_INVALID".equals(order.getCode()))){
          ToastUtil.show((Activity)context, "帐号无效或过期，请退出登录后重试");
        }else {
          ToastUtil.show(context, "发起支付失败，请重试或检查网络！", 0);
        }
        EventBus.getDefault().post(new PayFinishEvent(false));
      }
      else {
        PayRunnable orderPayRunnable = new PayRunnable(this, order);
        new Thread(orderPayRunnable).start();
        EventBus.getDefault().post(new PayStartEvent(order.getOrderId()));
      }
    }

    @Override
    public final void onCancelled()
    {
      super.onCancelled();
      // Cancelling also posts PayFinishEvent(false), so listeners still see the attempt end.
      EventBus.getDefault().post(new PayFinishEvent(false));
    }

    /**
     * Returns null when no account is signed in or the request throws IOException. Only the first
     * plan id is sent.
     */
    private static AliPayOrder createOrder(String... planIds) {
      if (UserManager.getAccount() != null) {
        String token = UserManager.getAccount().getToken();
        String userId = UserManager.getAccount().getUser().getId();
        try {
          ApiClient.init();
          return ApiClient.getInstance().createAliPayOrder(token, userId, planIds[0]);
        } catch (IOException e) {
        }
      }
      return null;
    }
  }
}
