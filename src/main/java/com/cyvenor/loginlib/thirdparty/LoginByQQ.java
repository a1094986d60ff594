/*
 * QQ login through the Tencent SDK, built on ThirdPartyAppLogin. The Tencent client exists only
 * when the qq.apk.key metadata is non-empty; without it isAppInstalled is false. _authorize starts
 * the SDK login with a fresh InnerUiListener. The host must forward onActivityResult so
 * handleLoginData can deliver the reply to that listener. The listener turns the returned JSON
 * into an AuthorizeToken and reports through onResultCallback, holding its owner weakly and
 * dropping it after the first callback.
 */
package com.cyvenor.loginlib.thirdparty;

import android.content.Intent;
import android.text.TextUtils;

import com.cyvenor.loginlib.R;
import com.cyvenor.loginlib.app.BaseApplication;
import com.cyvenor.loginlib.utils.ApkUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>QQ登录</p>
 *
 */


public final class LoginByQQ extends ThirdPartyAppLogin {

    /**
     * Listener of the attempt in flight; replaced on each _authorize and handed to
     * handleLoginData, so results reach only the newest one.
     */
    private InnerUiListener mListener;
    private Tencent mTencent;

    public LoginByQQ() {
        super(App.QQ);
        String appId = ApkUtil.getMetaData("qq.apk.key");
        if (!TextUtils.isEmpty(appId)) {
            mTencent = Tencent.createInstance(appId, BaseApplication.getContext());
        }
    }

    @Override
    public final boolean isAppInstalled() {
        // False without a client; otherwise asks the SDK whether SSO login works for the current
        // host Activity.
        return mTencent != null && mTencent.isSupportSSOLogin(getHostActivity());
    }

    @Override
    protected final String getAppName() {
        return BaseApplication.getContext().getString(R.string.imgo_login_mode_qq);
    }

    @Override
    public final void destroy() {
        // With the client cleared, later onActivityResult calls do nothing; detaching the listener
        // stops it reporting to this object.
        mTencent = null;
        if (mListener != null) {
            mListener.detach();
            mListener = null;
        }
        super.destroy();
    }

    //============================================================================================
    // 回调
    //============================================================================================

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mTencent != null) {
            // The result Intent goes to the SDK together with mListener; requestCode and
            // resultCode are not checked here.
            mTencent.handleLoginData(data, mListener);
        }
    }

    //============================================================================================
    // 逻辑处理
    //============================================================================================

    @Override
    protected final boolean _authorize() {
        // Without a client the result is FAILURE and no login starts.
        if (mTencent == null) {
            onResultCallback(ErrorCode.FAILURE, null, null);
            return false;
        }
        // Detach the previous listener so a late reply to an earlier attempt cannot report a
        // second result.
        if (mListener != null) {
            mListener.detach();
        }
        mListener = new InnerUiListener(this);
        mTencent.login(getHostActivity(), "all", mListener);
        return true;
    }

    //============================================================================================
    // QQ回调
    //============================================================================================

    static final class InnerUiListener implements IUiListener {

        /**
         * Weak, so a pending SDK callback does not keep the login object alive; set to null by
         * detach.
         */
        private Reference<LoginByQQ> mRef;

        public InnerUiListener(LoginByQQ owner) {
            mRef = new WeakReference<>(owner);
        }

        @Override
        public final void onComplete(Object obj) {
            try {

                LoginByQQ access = getLogin();
                if (access == null) {
                    return;
                }

                // Anything but a JSONObject, null included, ends as FAILURE.
                if (obj == null || !(obj instanceof JSONObject)) {
                    access.onResultCallback(ErrorCode.FAILURE, null, null);
                    return;
                }

                JSONObject jsonObject = (JSONObject) obj;
                String oauth2 = null;
                // Each field is read only if present; a read error is printed and the field stays
                // null or 0, so isValid rejects the token.
                if (jsonObject.has("access_token")) {
                    try {
                        oauth2 = jsonObject.getString("access_token");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                String openid = null;
                if (jsonObject.has("openid")) {
                    try {
                        openid = jsonObject.getString("openid");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // expires_in is stored unchanged in expires_time; a missing or zero value makes
                // the token invalid.
                long avg = 0;
                if (jsonObject.has("expires_in")) {
                    try {
                        avg = jsonObject.getLong("expires_in");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                AuthorizeToken token = new AuthorizeToken();
                token.rtype = AuthorizeToken.RTYPE.QQ;
                token.access_token = oauth2;
                token.openid = openid;
                token.expires_time = avg;

                if (token.isValid()) {
                    access.onResultCallback(ErrorCode.SUCCESS, null, token);
                } else {
                    access.onResultCallback(ErrorCode.FAILURE, null, null);
                }


            } finally {
                // Detaching in finally, even after the early returns, makes each listener report
                // at most once.
                detach();
            }
        }

        @Override
        public final void onError(UiError error) {
            try {

                LoginByQQ access = getLogin();
                if (access == null) {
                    return;
                }

                // A null UiError gives a null message, which onResultCallback replaces with the
                // default failure text.
                String errorMessage = error == null ? null : error.errorMessage;
                access.onResultCallback(ErrorCode.FAILURE, errorMessage, null);

            } finally {
                detach();
            }
        }

        @Override
        public final void onCancel() {
            try {

                LoginByQQ access = getLogin();
                if (access == null) {
                    return;
                }

                access.onResultCallback(ErrorCode.CANCEL, null, null);

            } finally {
                detach();
            }
        }

        /**
         * Null once detached or once the owner has been collected.
         */
        private LoginByQQ getLogin() {
            if (mRef == null) {
                return null;
            }
            LoginByQQ access = mRef.get();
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
