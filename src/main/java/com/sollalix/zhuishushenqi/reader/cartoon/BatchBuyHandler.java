/*
 * Delivers batch-purchase results to the activity on the handler's thread. Message code 1 shows
 * the quote stored in the activity's priceResponse field, and code 2 passes the stored payResponse
 * to onBatchPayFinished. The network callbacks write the field first and then send the message, so
 * the handler reads whichever response was stored most recently.
 */
package com.sollalix.zhuishushenqi.reader.cartoon;

import android.os.Handler;
import android.os.Message;

import com.sollalix.zhuishushenqi.model.BatchPayPriceResponse;
import com.sollalix.zhuishushenqi.model.BatchPayResponse;

final class BatchBuyHandler extends Handler
{
    private CartoonBatchBuyActivity activity;

    BatchBuyHandler(CartoonBatchBuyActivity paramCartoonBatchBuyActivity)
    {
        this.activity = paramCartoonBatchBuyActivity;
    }

    public final void handleMessage(Message paramMessage)
    {
        // An exception from the activity's UI update is printed and swallowed, so it never
        // propagates out of handleMessage.
        try
        {
            super.handleMessage(paramMessage);
            // Codes other than 1 and 2 fall through both checks and are ignored.
            if (paramMessage.what == 1)
            {
                CartoonBatchBuyActivity localCartoonBatchBuyActivity1 = this.activity;
                BatchPayPriceResponse localBatchPayPriceResponse = this.activity.priceResponse;
                localCartoonBatchBuyActivity1.showBatchPrice(localBatchPayPriceResponse);
                return;
            }
            if (paramMessage.what == 2)
            {
                CartoonBatchBuyActivity localCartoonBatchBuyActivity2 = this.activity;
                BatchPayResponse localBatchPayResponse = this.activity.payResponse;
                localCartoonBatchBuyActivity2.onBatchPayFinished(localBatchPayResponse);
                return;
            }
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
        }
    }
}
