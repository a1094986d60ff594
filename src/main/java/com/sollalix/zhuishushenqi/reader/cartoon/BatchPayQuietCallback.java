/*
 * Follows the same path as BatchPayCallback: stores the payment result as the activity's
 * payResponse and sends message code 2 to its handler, while failures do nothing.
 */
package com.sollalix.zhuishushenqi.reader.cartoon;

import android.os.Message;

import com.sollalix.zhuishushenqi.interfaceutil.ResponseCallback;
import com.sollalix.zhuishushenqi.model.BatchPayResponse;

final class BatchPayQuietCallback
        implements ResponseCallback
{
    private CartoonBatchBuyActivity activity;

    BatchPayQuietCallback(CartoonBatchBuyActivity paramCartoonBatchBuyActivity)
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
        // There is no try block here, so a response of the wrong type throws out of onSuccess to
        // whichever code invokes the callback.
        this.activity.payResponse = ((BatchPayResponse)paramObject);
        Message localMessage = new Message();
        localMessage.what = 2;
        this.activity.handler.sendMessage(localMessage);
    }
}
