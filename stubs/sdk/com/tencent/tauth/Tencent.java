// Stand-in for the QQ Connect SDK's Tencent entry point (no registry serves it): QQ is not
// installed here, so single sign-on is unsupported and login ends in the listener's onError.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class Tencent {

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public boolean isSupportSSOLogin(Activity activity) {
        return false;
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError("QQ is not installed"));
        }
        return -1;
    }

    /** No login page is ever opened here, so no result arrives to be handed on. */
    public boolean handleLoginData(Intent data, IUiListener listener) {
        return false;
    }
}
