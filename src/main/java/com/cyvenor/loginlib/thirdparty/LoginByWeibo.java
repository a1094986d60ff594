/*
 * Weibo login through the Weibo SDK's SsoHandler, built on ThirdPartyAppLogin. isAppInstalled is
 * always true, so authorize never reports ERROR_UNINSTALL for this platform. Each _authorize makes
 * a new handler bound to the host Activity and a new InnerAuthListener. The host must forward
 * onActivityResult so the handler can finish and invoke that listener. The listener converts the
 * SDK token into an AuthorizeToken.
 */
package com.cyvenor.loginlib.thirdparty;

import android.app.Activity;
import android.content.Intent;

import com.cyvenor.loginlib.R;
import com.cyvenor.loginlib.app.BaseApplication;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/***
 * <p>微博登录</p>
 */

public final class LoginByWeibo extends ThirdPartyAppLogin {

    /**
     * Handler of the latest attempt; null before the first _authorize, after destroy, or when no
     * usable host Activity existed.
     */
    private SsoHandler mSsoHandler;

    public LoginByWeibo() {
        super(App.WEIBO);
    }

    @Override
    protected final String getAppName() {
        return BaseApplication.getContext().getString(R.string.imgo_login_mode_weibo);
    }

    @Override
    public final void destroy() {
        mSsoHandler = null;
        super.destroy();
    }

    @Override
    public final boolean isAppInstalled() {
        return true;
    }

    //============================================================================================
    // 第三方
    //============================================================================================

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mSsoHandler != null) {
            // All three values go to the handler unchanged; nothing happens before _authorize has
            // created one.
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    //============================================================================================
    // 登录逻辑
    //============================================================================================

    @Override
    protected final boolean _authorize() {
        mSsoHandler = createHandler();
        // A missing or finishing host Activity leaves no handler, and the attempt fails at once.
        if (mSsoHandler == null) {
            onResultCallback(ErrorCode.FAILURE, null, null);
            return false;
        }

        mSsoHandler.authorize(new InnerAuthListener(this));
        return true;
    }

    private SsoHandler createHandler() {
        Activity hostActivity = getHostActivity();
        SsoHandler handler = null;

        // A null host yields null without the finishing check; a finishing host returns null early
        // so no handler binds to a closing Activity.
        if (hostActivity != null) {
            if (hostActivity.isFinishing()) {
                return null;
            } else {
                handler = new SsoHandler(hostActivity);
            }
        }
        return handler;
    }

    //============================================================================================
    // 微博回调
    //============================================================================================

    static final class InnerAuthListener implements WbAuthListener {
        /**
         * Weak owner reference; cleared after the first callback so later calls do nothing.
         */
        private Reference<LoginByWeibo> mRef;

        public InnerAuthListener(LoginByWeibo owner) {
            mRef = new WeakReference<>(owner);
        }

        @Override
        public final void onSuccess(Oauth2AccessToken accessToken) {
            try {

                LoginByWeibo access = getLogin();
                if (access == null) {
                    return;
                }

                // A null token, or one the SDK reports as not session-valid, ends as FAILURE
                // without building an AuthorizeToken.
                if (accessToken == null || !accessToken.isSessionValid()) {
                    access.onResultCallback(ErrorCode.FAILURE, null, null);
                    return;
                }

                AuthorizeToken token = new AuthorizeToken();
                token.rtype = AuthorizeToken.RTYPE.WEIBO;
                token.access_token = accessToken.getToken();
                // The Weibo uid fills openid.
                token.openid = accessToken.getUid();
                // Divides by 1000, so a value of 7,200,000 is stored as 7,200; any value under
                // 1000 becomes 0 and fails isValid.
                token.expires_time = accessToken.getExpiresTime() / 1000;

                if (token.isValid()) {
                    access.onResultCallback(ErrorCode.SUCCESS, null, token);
                } else {
                    access.onResultCallback(ErrorCode.FAILURE, null, null);
                }

            } finally {
                // Detaching in finally makes each listener report at most once, even on the early
                // returns.
                detach();
            }
        }

        @Override
        public final void cancel() {
            try {

                LoginByWeibo access = getLogin();
                if (access == null) {
                    return;
                }
                access.onResultCallback(ErrorCode.CANCEL, null, null);

            } finally {
                detach();
            }
        }

        @Override
        public final void onFailure(WbConnectErrorMessage error) {
            try {

                LoginByWeibo access = getLogin();
                if (access == null) {
                    return;
                }

                // A null error gives a null message, so the default failure text is used.
                String errorMsg = error == null ? null : error.getErrorMessage();
                access.onResultCallback(ErrorCode.FAILURE, errorMsg, null);

            } finally {
                detach();
            }
        }

        private LoginByWeibo getLogin() {
            if (mRef == null) {
                return null;
            }
            LoginByWeibo access = mRef.get();
            return access;
        }

        private void detach() {
            if (mRef == null) {
                return;
            }
            mRef.clear();
            mRef = null;
        }
    }
}
