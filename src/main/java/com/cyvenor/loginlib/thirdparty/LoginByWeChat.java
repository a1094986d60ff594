/*
 * WeChat login through the WeChat open SDK, built on ThirdPartyAppLogin. The client is created and
 * registered only when the weixin.apk.key metadata is non-empty. _authorize only sends an auth
 * request. It reports FAILURE if sending fails. This class never reports SUCCESS or builds an
 * AuthorizeToken itself.
 */
package com.cyvenor.loginlib.thirdparty;

import android.text.TextUtils;

import com.cyvenor.loginlib.R;
import com.cyvenor.loginlib.app.BaseApplication;
import com.cyvenor.loginlib.utils.ApkUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/***
 * <p>微信登录</p>
 *
 */


public final class LoginByWeChat extends ThirdPartyAppLogin {

    private IWXAPI mWXAPI;

    public LoginByWeChat() {
        super(App.WECHAT);
        String appId = ApkUtil.getMetaData("weixin.apk.key");
        if (!TextUtils.isEmpty(appId)) {
            mWXAPI = WXAPIFactory.createWXAPI(
                    BaseApplication.getContext(),
                    appId,
                    true);
        }
        if (mWXAPI != null) {
            // Reached only when the client was created, so appId is non-empty here.
            mWXAPI.registerApp(appId);
        }
    }

    @Override
    public final boolean isAppInstalled() {
        return mWXAPI != null && mWXAPI.isWXAppInstalled();
    }

    @Override
    protected final String getAppName() {
        return BaseApplication.getContext().getString(R.string.imgo_login_mode_wechat);
    }

    //============================================================================================
    // 逻辑处理
    //============================================================================================


    @Override
    protected final boolean _authorize() {
        if (mWXAPI == null) {
            return false;
        }

        SendAuth.Req req = new SendAuth.Req();
        // The request carries scope snsapi_userinfo and state wechat_login; both strings go to the
        // SDK unchanged.
        req.scope = "snsapi_userinfo";
        req.state = "wechat_login";
        boolean ok = mWXAPI.sendReq(req);

        // A refused send reports FAILURE; a sent request reports nothing from here.
        if (!ok) {
            onResultCallback(ErrorCode.FAILURE, null, null);
        }

        return ok;
    }

    @Override
    public final void destroy() {
        mWXAPI = null;
        super.destroy();
    }
}
