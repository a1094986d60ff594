/*
 * Hands each intent to an IWXAPI built from the value ApkUtil.getMetaData gives for
 * "weixin.apk.key": the launch intent in onCreate and later ones in onNewIntent. The API calls
 * back onReq or onResp, and only responses are passed on, to LoginSDK. When the API does not
 * handle an intent, the activity finishes.
 */
package com.cyvenor.loginlib.wxentry;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cyvenor.loginlib.entry.LoginSDK;
import com.cyvenor.loginlib.utils.ApkUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Receives WeChat's answer to a sign-in request (the app's wxapi.WXEntryActivity extends it) and
 * hands it to LoginSDK.
 */
public class BaseWXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, ApkUtil.getMetaData("weixin.apk.key"), false);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this newest intent instead of the one that started the
        // activity.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        LoginSDK.getInstance().onWXEntryOnResp(resp);
    }
}
