/*
 * Takes a batch-payment network result, stores it on the activity as payResponse and sends message
 * code 2, so BatchBuyHandler calls onBatchPayFinished on the handler's thread. Failures are
 * ignored: nothing is sent and the activity gets no signal.
 */
package com.sollalix.zhuishushenqi.reader.cartoon;

import android.os.Message;

import com.sollalix.zhuishushenqi.interfaceutil.ResponseCallback;
import com.sollalix.zhuishushenqi.model.BatchPayResponse;

final class BatchPayCallback
        implements ResponseCallback
{
    private CartoonBatchBuyActivity activity;

    BatchPayCallback(CartoonBatchBuyActivity paramCartoonBatchBuyActivity)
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
            // A response of another type throws ClassCastException here; it is printed, and no
            // message is sent.
            this.activity.payResponse = ((BatchPayResponse)paramObject);
            Message localMessage = new Message();
            localMessage.what = 2;
            this.activity.handler.sendMessage(localMessage);
            return;
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
        }
    }
}
