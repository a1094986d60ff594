/*
 * Process-wide entry point of the login library: a lazily created singleton that holds the init
 * config, the third-party login options for the login screen, and one listener per operation. Each
 * request method stores its listener when non-null, makes sure a shared presenter exists, and
 * passes LoginApiService a request wrapping that presenter. The notify methods forward results to
 * whichever listener was stored last. init keeps the application context and writes the config
 * cache; destroy clears presenter, options, config and listeners, after which getInitConfig reads
 * the cache and getLoginModel returns an empty list.
 */
package com.cyvenor.loginlib.entry;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.cyvenor.loginlib.login.LoginDataStore;
import com.cyvenor.loginlib.app.BaseApplication;
import com.cyvenor.loginlib.api.LoginApiService;
import com.cyvenor.loginlib.callback.LoginModule;
import com.cyvenor.loginlib.entity.UserInfoLite;
import com.cyvenor.loginlib.f.AuthenticationRequest;
import com.cyvenor.loginlib.f.EditUserInfoRequest;
import com.cyvenor.loginlib.f.CmopBindRequest;
import com.cyvenor.loginlib.f.LogoutRequest;
import com.cyvenor.loginlib.main.ImgoLoginActivity;
import com.cyvenor.loginlib.main.LoginPresenter;
import com.cyvenor.loginlib.outlistener.AuthenticationListener;
import com.cyvenor.loginlib.outlistener.EditUserInfoListener;
import com.cyvenor.loginlib.outlistener.LoginListener;
import com.cyvenor.loginlib.outlistener.LogoutListener;
import com.cyvenor.loginlib.outlistener.UserInfoListener;
import com.cyvenor.loginlib.utils.ApkUtil;
import com.cyvenor.loginlib.utils.LogUtil;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class LoginSDK implements LoginModule, ConfigManager {

    private static final String TAG = "LoginSDK";
    /**
     * Config init args
     */
    private InitConfig mInitConfig;

    /**
     * One slot per operation: a later call with a non-null listener replaces the earlier one, and
     * a null listener keeps the previous one.
     */
    private AuthenticationListener mAuthenticationListener;
    private EditUserInfoListener mEditUserInfoListener;
    private LoginListener mLoginListener;
    private LogoutListener mLogoutListener;

    private UserInfoListener mUserInfoListener;

    /**
     * Created on first request by obtainPresenter and shared by every request wrapper until
     * destroy.
     */
    private LoginPresenter mPresenter;
    /**
     * All supported login models
     */
    private List<Integer> mLoginModel = new ArrayList<>();
    /**
     * LoginSDK singleton instance
     */
    private static volatile LoginSDK sInstance;

    private LoginSDK() {
    }

    /**
     * Double-checked locking: the volatile field makes the finished instance visible to other
     * threads, and the second null check inside the lock stops two threads each creating one.
     */
    public static LoginSDK getInstance() {
        if (sInstance == null) {
            synchronized (LoginSDK.class) {
                if (sInstance == null) {
                    sInstance = new LoginSDK();
                }
            }
        }
        return sInstance;
    }

    /**
     * Context must be non-null. Only its application context is kept, so passing an Activity does
     * not retain it. A null config is still written, leaving empty strings in the cache.
     */
    public final void init(Context context, final InitConfig initConfig) {
        // Init ApplicationContext and global variable
        BaseApplication.setContext(context.getApplicationContext());
        // Set initial configuration
        this.mInitConfig = initConfig;

        ConfigCache.putInitConfig(initConfig);

        LogUtil.setSwitch(false);

        Log.d(TAG, "current version" + LoginSDKVersion.getVersionName());

        // The Weibo SDK is installed only when this manifest meta-data key is present.
        String weiboAppKey = ApkUtil.getMetaData("weibo.apk.key");
        if (!TextUtils.isEmpty(weiboAppKey)) {
            WbSdk.install(context, new AuthInfo(context, weiboAppKey, "https://api.weibo.com/oauth2/default.html", "all"));
        }
    }

    /**
     * Replaces the in-memory config and rewrites the cache without redoing the context or SDK
     * setup of init.
     */
    public final void updateInitConfig(final InitConfig config) {

        this.mInitConfig = config;

        ConfigCache.putInitConfig(config);

    }

    public final void login(Context context, LoginListener loginListener) {
        login(context, loginListener, null);
    }

    /**
     * Each call rebuilds the login model list from config, so options from an earlier call never
     * carry over; a null config leaves the list empty.
     */
    public final void login(Context context,
                            LoginListener loginListener,
                            ThirdPartyAppLoginConfig config) {
        if (loginListener != null) {
            this.mLoginListener = loginListener;
        }
        // The list is null only after destroy, so it is recreated here.
        if (mLoginModel == null) {
            mLoginModel = new ArrayList<>();
        } else {
            mLoginModel.clear();
        }
        // Login model ids: 3 = WeChat, 4 = QQ, 5 = Sina
        if (config != null) {
            // Order is fixed as WeChat, QQ, Sina whatever order the builder methods ran in;
            // acceptSinaLogin then acceptQQLogin yields [4, 5].
            if (config.isShowWeChat()) {
                mLoginModel.add(3);
            }
            if (config.isShowQQ()) {
                mLoginModel.add(4);
            }
            if (config.isShowSina()) {
                mLoginModel.add(5);
            }
        }
        Intent intent = new Intent(context, ImgoLoginActivity.class);
        // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a non-Activity
        // context such as the application context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public final void logout(String ticket, LogoutListener logoutListener) {
        // 退出登录
        if (logoutListener != null) {
            this.mLogoutListener = logoutListener;
        }
        // The presenter must exist before the request is built, because the request wraps it.
        obtainPresenter();
        LoginApiService.getInstance().logout(ticket, new LogoutRequest(mPresenter));
    }

    /**
     * @param editUserInfoListener 编辑个人信息回调
     * @param map                  要修改的key
     */
    public final void editUserInfo(String ticket,
                                   String uuid,
                                   Map<String, String> map,
                                   EditUserInfoListener editUserInfoListener) {
        if (editUserInfoListener != null) {
            this.mEditUserInfoListener = editUserInfoListener;
        }
        obtainPresenter();
        LoginApiService.getInstance().editUserInfo(ticket, uuid, map, new EditUserInfoRequest(mPresenter));
    }

    public final void getUserInfoAsync(final String ticket,
                                       UserInfoListener userInfoListener) {
        // 获取个人信息
        if (userInfoListener != null) {
            this.mUserInfoListener = userInfoListener;
        }
        obtainPresenter();
        LoginApiService.getInstance().fetchCmopUserInfo(ticket, new CmopBindRequest(mPresenter));
    }

    public final void authentication(final String ticket,
                                     AuthenticationListener authenticationListener) {
        // 认证
        if (authenticationListener != null) {
            this.mAuthenticationListener = authenticationListener;
        }
        obtainPresenter();
        LoginApiService.getInstance().checkTicket(ticket, new AuthenticationRequest(mPresenter));
    }

    /**
     * Only a successful SendAuth response is used; other types and error codes return silently.
     * The code is cached before the emptiness check, so an empty code is also written. Exceptions
     * are printed, not thrown.
     */
    public final void onWXEntryOnResp(BaseResp resp) {
        if (resp == null) {
            return;
        }
        try {
            if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
                if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
                    return;
                }
                if (resp instanceof SendAuth.Resp) {
                    String code = ((SendAuth.Resp) resp).code;
                    // 缓存 WeChatCode
                    LoginDataStore.setCachedPhoneCode(code);
                    if (TextUtils.isEmpty(code)) {
                        LogUtil.e(TAG, "WeChat auth code is empty.");
                        return;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The singleton stays usable afterwards: obtainPresenter and login recreate what was cleared,
     * and getInitConfig falls back to the cache, which destroy leaves in place.
     */
    public final void destroy() {
        Log.d(TAG, "LoginSDK destroy");
        if (mPresenter != null) {
            mPresenter.destroy();
            mPresenter = null;
        }
        if (mLoginModel != null) {
            mLoginModel.clear();
            mLoginModel = null;
        }
        mInitConfig = null;

        mAuthenticationListener = null;
        mEditUserInfoListener = null;
        mLoginListener = null;
        mLogoutListener = null;
        mUserInfoListener = null;
    }

    // Config Manager part

    @Override
    public final List<Integer> getLoginModel() {
        // Will be not null
        if (mLoginModel == null) {
            // Returning an empty list keeps callers from a null after destroy.
            return Collections.emptyList();
        }
        // Returns the live list, so a later login call changes what a caller already holding it
        // sees.
        return mLoginModel;
    }

    @Override
    public final InitConfig getInitConfig() {
        // Without init or after destroy the config is rebuilt from preferences, a new object on
        // each such call.
        if (mInitConfig == null) {
            return ConfigCache.getInitConfig();
        }
        return mInitConfig;
    }

    /**
     * Each notify method does nothing when no listener is stored, for instance after destroy or
     * before the matching operation was called.
     */
    public final void notifyLogin(UserInfoLite userInfo) {
        if (mLoginListener != null) {
            mLoginListener.onLogin(userInfo);
        }
    }

    public final void notifyLogoutSuccess() {
        if (mLogoutListener != null) {
            mLogoutListener.onLogoutSuccess();
        }
    }

    public final void notifyLogoutFailure(int resultCode, String message) {
        if (mLogoutListener != null) {
            mLogoutListener.onLogoutFailure(resultCode, message);
        }
    }

    public final void notifyEditUserInfoSuccess() {
        if (mEditUserInfoListener != null) {
            mEditUserInfoListener.onEditSuccess();
        }
    }

    public final void notifyEditUserInfoFailure(int resultCode, String resultMessage) {
        if (mEditUserInfoListener != null) {
            mEditUserInfoListener.onEditFailure(resultCode, resultMessage);
        }
    }

    public final void notifyUserInfo(UserInfoLite userInfo) {
        if (mUserInfoListener != null) {
            mUserInfoListener.onObtain(userInfo);
        }
    }

    public final void notifyUserInfoFailure(int resultCode, String resultMessage) {
        if (mUserInfoListener != null) {
            mUserInfoListener.onError(resultCode, resultMessage);
        }
    }

    public final void notifyAuthenticationSuccess() {
        if (mAuthenticationListener != null) {
            mAuthenticationListener.onSuccess();
        }
    }

    public final void notifyAuthenticationFailure(int errorCode, String errMsg) {
        if (mAuthenticationListener != null) {
            mAuthenticationListener.onFailure(errorCode, errMsg);
        }
    }

    private void obtainPresenter() {
        if (mPresenter == null) {
            // Passes null for both arguments; this one presenter serves all requests until
            // destroy.
            mPresenter = new LoginPresenter(null, null);
        }
    }

    /**
     * Throws IllegalArgumentException when any of the three manifest keys is missing or empty.
     */
    private void checkThirdParams() {
        String wbKey = ApkUtil.getMetaData("weibo.apk.key");
        String qqKey = ApkUtil.getMetaData("qq.apk.key");
        String wxKey = ApkUtil.getMetaData("weixin.apk.key");
        if (TextUtils.isEmpty(wbKey) ||
                TextUtils.isEmpty(qqKey) ||
                TextUtils.isEmpty(wxKey)) {
            throw new IllegalArgumentException("请在Manifest中配置好微信、微博和QQ的key");
        }
    }

}
