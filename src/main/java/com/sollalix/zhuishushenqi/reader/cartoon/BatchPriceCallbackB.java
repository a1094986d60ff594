/*
 * Follows the same path as BatchPriceCallback: stores the quote as the activity's priceResponse
 * and sends message code 1, so BatchBuyHandler shows it. Failures do nothing.
 */
package com.sollalix.zhuishushenqi.reader.cartoon;

import android.os.Message;

import com.sollalix.zhuishushenqi.interfaceutil.ResponseCallback;
import com.sollalix.zhuishushenqi.model.BatchPayPriceResponse;

final class BatchPriceCallbackB
        implements ResponseCallback
{
    private CartoonBatchBuyActivity activity;

    BatchPriceCallbackB(CartoonBatchBuyActivity paramCartoonBatchBuyActivity)
    {
        this.activity = paramCartoonBatchBuyActivity;
    }

    @Override
    public final void onFailure(Object paramObject)
    {
    }

    @Override
    public final void onSuccess(Object paramObject)
    {
        try
        {
            // A response of another type throws ClassCastException before any message is built;
            // the exception is printed and the price display is not updated.
            this.activity.priceResponse = ((BatchPayPriceResponse)paramObject);
            Message localMessage = new Message();
            localMessage.what = 1;
            this.activity.handler.sendMessage(localMessage);
            return;
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
        }
    }
}
