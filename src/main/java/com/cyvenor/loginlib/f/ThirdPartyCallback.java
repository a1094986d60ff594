/*
 * Receives a third-party app login outcome and passes it on to a LoginPresenter. The presenter is
 * held through a WeakReference, so this callback does not keep it alive. Each onResult packs the
 * code, message and token into one ThirdPartyResult and posts it as MSG_THIRD_PARTY_LOGIN.
 */
package com.cyvenor.loginlib.f;

import android.os.Message;

import com.cyvenor.loginlib.main.LoginPresenter;
import com.cyvenor.loginlib.thirdparty.AuthorizeToken;
import com.cyvenor.loginlib.thirdparty.ThirdPartyAppLogin;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public final class ThirdPartyCallback implements ThirdPartyAppLogin.OnResultCallback {
    private static final boolean DEBUG = false;
    private static final String TAG = "ReqCallbackThirdParty";

    private Reference<LoginPresenter> presenterRef;

    public ThirdPartyCallback(LoginPresenter presenter) {
        presenterRef = new WeakReference<LoginPresenter>(presenter);
    }

    @Override
    public final void onResult(int code, String message, AuthorizeToken authToken) {
        // The presenterRef null test guards the field; a cleared reference also yields null, and
        // then nothing is sent.
        LoginPresenter presenter = (presenterRef == null) ? null : presenterRef.get();
        if (presenter == null) {
            return;
        }

        // Message.obj holds one object, so the three callback arguments are bundled into a single
        // result.
        ThirdPartyResult result = new ThirdPartyResult();
        result.code = code;
        result.message = message;
        result.token = authToken;

        Message msg = presenter.obtainMessage(LoginPresenter.MSG_THIRD_PARTY_LOGIN);
        msg.obj = result;
        presenter.sendMessage(msg);
    }

    /**
     * Its fields are private and set only by the outer class, so receivers can read them through
     * the getters but cannot change them.
     */
    public static final class ThirdPartyResult {
        private int code;
        private String message;
        private AuthorizeToken token;

        public final int getCode() {
            return code;
        }

        public final String getMessage() {
            return message;
        }

        public final AuthorizeToken getToken() {
            return token;
        }

    }

}
