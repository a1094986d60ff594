// Stand-in for the Weibo SDK's SsoHandler (no registry serves this API): the Weibo client is not
// installed here, so authorize ends in the listener's onFailure.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

public class SsoHandler {

    public SsoHandler(Activity activity) {
    }

    public void authorize(WbAuthListener listener) {
        String message = WbSdk.isInstalled() ? "Weibo is not installed" : "Weibo SDK is not set up";
        listener.onFailure(new WbConnectErrorMessage(message));
    }

    /** No sign-in page is ever opened here, so no result arrives to be handed on. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
