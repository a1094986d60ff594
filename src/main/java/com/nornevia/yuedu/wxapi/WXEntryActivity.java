/*
 * Lets the base activity handle each response, then closes this activity right afterward.
 */
package com.nornevia.yuedu.wxapi;

import com.cyvenor.loginlib.wxentry.BaseWXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public class WXEntryActivity extends BaseWXEntryActivity {

    @Override
    public void onResp(BaseResp resp) {
        super.onResp(resp);
        finish();
    }
}
