/*
 * Takes a batch price quote, stores it on the activity as priceResponse and sends message code 1,
 * so BatchBuyHandler passes it to showBatchPrice on the handler's thread. Failures send nothing.
 */
package com.sollalix.zhuishushenqi.reader.cartoon;

import android.os.Message;

import com.sollalix.zhuishushenqi.interfaceutil.ResponseCallback;
import com.sollalix.zhuishushenqi.model.BatchPayPriceResponse;

final class BatchPriceCallback
        implements ResponseCallback
{
    private CartoonBatchBuyActivity activity;

    BatchPriceCallback(CartoonBatchBuyActivity paramCartoonBatchBuyActivity)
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
            // The field is written before the message is sent because the handler reads the field,
            // not the message, to find the response.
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
