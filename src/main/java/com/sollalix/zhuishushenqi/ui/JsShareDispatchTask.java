/*
 * Background task that splits an event string from the page into keys and passes each key to
 * parseIdCodes on the hosting H5 web activity.
 */
package com.sollalix.zhuishushenqi.ui;

import com.sollalix.zhuishushenqi.ui.user.H5ActionbarWebViewActivity;
import com.sollalix.zhuishushenqi.ui.user.H5BaseWebViewActivity;

final class JsShareDispatchTask implements Runnable
{
    private JsBridge bridge;
    private String data;

    JsShareDispatchTask(JsBridge bridge, String data)
    {
        this.bridge = bridge;
        this.data = data;
    }

    @Override
    public final void run()
    {
        try
        {
            // Keys are separated by triple underscores, so "a___b" yields ["a","b"] and "a___b___"
            // yields the same, because split drops trailing empty strings.
            String[] eventKeys = data.split("___");
            for (int i = 0; i < eventKeys.length; i++)
            {
                // Only the two H5 web activity types are handled, so for any other host the loop
                // does nothing. An exception, including one from a null data string, is printed
                // and stops the remaining keys.
                if ((bridge.activity instanceof H5BaseWebViewActivity) || (bridge.activity instanceof H5ActionbarWebViewActivity))
                {
                    if ((bridge.activity instanceof H5BaseWebViewActivity))
                    {
                        ((H5BaseWebViewActivity)bridge.activity).parseIdCodes(eventKeys[i]);
                    }
                    else if ((bridge.activity instanceof H5ActionbarWebViewActivity))
                    {
                        ((H5ActionbarWebViewActivity)bridge.activity).parseIdCodes(eventKeys[i]);
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
