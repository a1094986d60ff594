/*
 * Sends every login, code, ticket, logout and profile request through one shared OkHttp client and
 * hands each reply to a matching Callback class in this package, which parses it and notifies the
 * caller's listener. Each public method returns right after enqueue, and listeners hear back later
 * on OkHttp's background threads. Form POSTs start from buildCommonParams and GETs put their
 * fields through buildSignedUrl, so both carry the same device and app fields. Cookies from
 * replies are kept per host in cookieStore through LoginCookieJar and sent back on later calls to
 * that host.
 */
package com.cyvenor.loginlib.api;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.cyvenor.loginlib.R;
import com.cyvenor.loginlib.app.BaseApplication;
import com.cyvenor.loginlib.entity.AuthenticationEntity;
import com.cyvenor.loginlib.entity.EditUserInfoEntity;
import com.cyvenor.loginlib.entity.LogoutEntity;
import com.cyvenor.loginlib.entity.UserCmopLoginEntity;
import com.cyvenor.loginlib.entry.LoginSDK;
import com.cyvenor.loginlib.f.AuthenticationRequest;
import com.cyvenor.loginlib.f.CheckAccountRequest;
import com.cyvenor.loginlib.f.CmopBindRequest;
import com.cyvenor.loginlib.f.CmopLoginRequest;
import com.cyvenor.loginlib.f.EditUserInfoRequest;
import com.cyvenor.loginlib.listener.ExtraRequest;
import com.cyvenor.loginlib.f.ImageLoader;
import com.cyvenor.loginlib.f.LogoutRequest;
import com.cyvenor.loginlib.f.MobileCodeRequest;
import com.cyvenor.loginlib.f.PasswordLoginRequest;
import com.cyvenor.loginlib.f.RegisterMobileCodeRequest;
import com.cyvenor.loginlib.f.ResetPwdRequest;
import com.cyvenor.loginlib.f.SendMobileCodeRequest;
import com.cyvenor.loginlib.f.VerifySmsCodeRequest;
import com.cyvenor.loginlib.f.VerifySmsRequest;
import com.cyvenor.loginlib.utils.AppBaseInfoUtil;
import com.cyvenor.loginlib.utils.NetworkUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * 登录相关API请求集中管理
 */
public class LoginApiService {

    private static final String TAG = "LoginApiService";

    /**
     * Timeouts in seconds for each phase; a connect, read or write that stalls past 10 seconds
     * fails the call, which then reaches the callback's onFailure.
     */
    private static final int CONNECT_TIMEOUT_SECONDS = 10;
    private static final int READ_TIMEOUT_SECONDS = 10;
    private static final int WRITE_TIMEOUT_SECONDS = 10;

    /**
     * Sent as the invoker field by every account-host request; the three channel userInfo requests
     * do not include it.
     */
    public static final String INVOKER_ID = "YOUR_INVOKER_ID";
    /**
     * Built once in the constructor and shared by all requests, so they share its timeouts, cookie
     * jar, interceptor and connection pool.
     */
    private OkHttpClient client;

    /**
     * volatile so that threads reading it outside the lock in getInstance see a fully constructed
     * service.
     */
    private static volatile LoginApiService instance;

    // 按host在内存中存下cookie
    ConcurrentHashMap<String, List<Cookie>> cookieStore = new ConcurrentHashMap<>();


    /**
     * Double-checked locking: the outer null check skips the lock once the instance exists, and
     * the inner one stops two threads that both saw null from building two services and two
     * clients. The lock is the LoginSDK class object, shared with any other code that synchronizes
     * on that class.
     */
    public static LoginApiService getInstance() {
        if (instance == null) {
            synchronized (LoginSDK.class) {
                if (instance == null) {
                    instance = new LoginApiService();
                }
            }
        }

        return instance;
    }

    private LoginApiService() {
        initClient();
    }

    /**
     * The interceptor is an application interceptor, so it runs once per call before OkHttp's own
     * cookie handling, and the request it returns is the one sent; LoginCookieJar is therefore
     * consulted with the URL as applyHostSetting left it.
     */
    private void initClient() {
        client = new OkHttpClient.Builder()
                .connectTimeout(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(READ_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(WRITE_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .cookieJar(new LoginCookieJar(this))
                .addInterceptor(chain -> chain.proceed(NetworkUtils.applyHostSetting(chain.request())))
                .build();
    }

    /**
     * Posts mobile, password and smscode as given; FormBody.Builder.add throws
     * NullPointerException on a null value, so all three must be non-null, while an empty smsCode
     * goes out as an empty field. MobileLoginCallback parses the reply.
     */
    public void loginWithPassword(final String mobile, final String password, final String smsCode,
                                  final PasswordLoginRequest listener) {
        FormBody formRequestBody = buildCommonParams()
                .add("invoker", INVOKER_ID)
                .add("mobile", mobile)
                .add("smscode", smsCode)
                .add("password", password)
                .build();

        Request request = new Request.Builder()
                .url("https://account.example/MobileLogin")
                .post(formRequestBody).build();

        client.newCall(request).enqueue(new MobileLoginCallback(this, listener));
    }

    /**
     * skey goes out under the name smscode. It and captchaCode are optional: TextUtils.isEmpty is
     * true for null and for an empty string, so either case leaves the field out, e.g. captchaCode
     * "" sends no captcha parameter. GetMobileCodeCallback parses the reply.
     */
    public void requestMobileCode(String mobile, String skey, String operation, String captchaCode,
                                  RegisterMobileCodeRequest listener) {
        Map<String, Object> param = new HashMap<>();
        param.put("mobile", mobile);
        param.put("invoker", INVOKER_ID);
        param.put("operation", operation);

        if (!TextUtils.isEmpty(skey)) {
            param.put("smscode", skey);
        }

        if (!TextUtils.isEmpty(captchaCode)) {
            param.put("captcha", captchaCode);
        }

        Request request = new Request.Builder()
                .url(buildSignedUrl("https://account.example/GetMobileCode", param))
                .get().build();
        client.newCall(request).enqueue(new GetMobileCodeCallback(this, listener));
    }

    /**
     * Builds the same GetMobileCode query as requestMobileCode; only the callback differs,
     * MobileCodeCallback, which reports to a SendMobileCodeRequest.
     */
    public void requestMobileCodeSecondary(String mobile, String skey, String operation, String
            captchaCode, SendMobileCodeRequest request) {
        Map<String, Object> param = new HashMap<>();
        param.put("mobile", mobile);
        param.put("invoker", INVOKER_ID);
        param.put("operation", operation);

        if (!TextUtils.isEmpty(skey)) {
            param.put("smscode", skey);
        }

        if (!TextUtils.isEmpty(captchaCode)) {
            param.put("captcha", captchaCode);
        }

        Request okRequest = new Request.Builder()
                .url(buildSignedUrl("https://account.example/GetMobileCode", param))
                .get().build();
        client.newCall(okRequest).enqueue(new MobileCodeCallback(this, request));
    }

    /**
     * Sends both smscode and mobilecode; rtoken is optional and left out when null or empty, while
     * the other three must be non-null for FormBody.
     */
    public void loginWithMobileCode(String mobile, String smsCode, String mobileCode, String rtoken,
                                    final PasswordLoginRequest listener) {
        FormBody.Builder formBodyBuilder = buildCommonParams();
        formBodyBuilder.add("invoker", INVOKER_ID);
        formBodyBuilder.add("mobile", mobile);
        formBodyBuilder.add("smscode", smsCode);
        formBodyBuilder.add("mobilecode", mobileCode);

        if (!TextUtils.isEmpty(rtoken)) {
            formBodyBuilder.add("rtoken", rtoken);
        }

        FormBody formRequestBody = formBodyBuilder.build();
        Request request = new Request.Builder()
                .url("https://account.example/MobileCodeLogin")
                .post(formRequestBody).build();
        client.newCall(request).enqueue(new MobileCodeLoginCallback(this, listener));
    }

    public void verifySmsCode(String mobile, String mobileCode, final VerifySmsCodeRequest listener) {
        FormBody formRequestBody = buildCommonParams()
                .add("invoker", INVOKER_ID)
                .add("mobile", mobile)
                .add("mobilecode", mobileCode)
                .build();

        // post() after get() replaces the method, so this request goes out as a POST carrying the
        // form.
        Request request = new Request.Builder()
                .url("https://account.example/VerifySms")
                .get().post(formRequestBody).build();

        client.newCall(request).enqueue(new VerifySmsCallback(this, listener));
    }

    /**
     * Sends the same VerifySms POST as verifySmsCode; the reply goes to VerifySmsCodeCallback and
     * a VerifySmsRequest listener instead.
     */
    public void verifySmsCodeV2(String mobile, String mobileCode, final VerifySmsRequest listener) {
        FormBody formRequestBody = buildCommonParams()
                .add("invoker", INVOKER_ID)
                .add("mobile", mobile)
                .add("mobilecode", mobileCode)
                .build();

        Request request = new Request.Builder()
                .url("https://account.example/VerifySms")
                .get().post(formRequestBody).build();

        client.newCall(request).enqueue(new VerifySmsCodeCallback(this, listener));
    }

    /**
     * Unlike loginWithMobileCode, rtoken is always added here, so a null rtoken makes FormBody
     * throw before any request is built. MobileRegCallback parses the reply as a login entity.
     */
    public void registerMobile(String mobile, String password, String rtoken,
                               final PasswordLoginRequest listener) {
        FormBody formRequestBody = buildCommonParams()
                .add("invoker", INVOKER_ID)
                .add("mobile", mobile)
                .add("password", password)
                .add("rtoken", rtoken)
                .build();

        Request request = new Request.Builder()
                .url("https://account.example/MobileReg")
                .post(formRequestBody)
                .build();

        client.newCall(request).enqueue(new MobileRegCallback(this, listener));
    }


    /**
     * newPassword is sent as newpwd and accessToken as rtoken.
     */
    public void resetPassword(String newPassword, String accessToken, final ResetPwdRequest listener) {
        FormBody formRequestBody = buildCommonParams()
                .add("invoker", INVOKER_ID)
                .add("newpwd", newPassword)
                .add("rtoken", accessToken)
                .build();

        Request request = new Request.Builder()
                .url("https://account.example/ResetPwd")
                .post(formRequestBody)
                .build();

        client.newCall(request).enqueue(new ResetPwdCallback(this, listener));
    }

    /**
     * channelId and deviceId are read from LoginSDK's init config on each call. Unlike
     * fetchCmopUserInfo there is no empty-ticket guard, so an empty ticket is still sent and the
     * server's reply decides the outcome.
     */
    public void fetchChannelUserInfo(String ticket, final CmopLoginRequest listener) {
        Map<String, Object> param = new HashMap<>();
        param.put("ticket", ticket);
        param.put("channelId", LoginSDK.getInstance().getInitConfig().getChannelId());
        param.put("deviceId", LoginSDK.getInstance().getInitConfig().getDeviceId());

        Request request = new Request.Builder()
                .url(buildSignedUrl("https://channel.example/user/channel/userInfo", param))
                .get().build();
        client.newCall(request).enqueue(new ChannelUserInfoCallback(this, listener));
    }

    /**
     * Package-private; EditUserInfoCallback calls it after an edit reply parses. It sends the same
     * userInfo query as fetchChannelUserInfo, but SyncUserInfoCallback keeps no result and tells
     * no listener, so nothing waits on it.
     */
    final void syncUserInfoToReader(String ticket) {
        Map<String, Object> param = new HashMap<>();
        param.put("ticket", ticket);
        param.put("channelId", LoginSDK.getInstance().getInitConfig().getChannelId());
        param.put("deviceId", LoginSDK.getInstance().getInitConfig().getDeviceId());

        Request request = new Request.Builder()
                .url(buildSignedUrl("https://channel.example/user/channel/userInfo", param))
                .get().build();
        client.newCall(request).enqueue(new SyncUserInfoCallback(this));
    }

    /**
     * A null or empty ticket makes no request: a locally built entity with code -99992 and the
     * localized invalid-parameter text goes to onSuccess, not onFailure, synchronously on the
     * caller's thread. Listeners must check the entity's code to tell this apart from a server
     * reply; a null listener is skipped in this branch.
     */
    public void fetchCmopUserInfo(String ticket, final CmopBindRequest listener) {
        if (TextUtils.isEmpty(ticket)) {
            if (listener != null) {
                UserCmopLoginEntity entity = new UserCmopLoginEntity();
                entity.code = -99992;
                entity.msg = BaseApplication.getContext()
                        .getString(R.string.imgo_login_toast_error_param_invalid);
                listener.onSuccess(entity);
            }
            return;
        }

        Map<String, Object> param = new HashMap<>();
        param.put("ticket", ticket);
        param.put("channelId", LoginSDK.getInstance().getInitConfig().getChannelId());
        param.put("deviceId", LoginSDK.getInstance().getInitConfig().getDeviceId());

        Request request = new Request.Builder()
                .url(buildSignedUrl("https://channel.example/user/channel/userInfo", param))
                .get().build();
        client.newCall(request).enqueue(new CmopUserInfoCallback(this, listener));
    }

    /**
     * Same empty-ticket guard as fetchCmopUserInfo, delivering a -99992 LogoutEntity through
     * onSuccess; otherwise the ticket is posted to Logout.
     */
    public void logout(String ticket, final LogoutRequest listener) {
        if (TextUtils.isEmpty(ticket)) {
            if (listener != null) {
                LogoutEntity entity = new LogoutEntity();
                entity.code = -99992;
                entity.msg = BaseApplication.getContext()
                        .getString(R.string.imgo_login_toast_error_param_invalid);
                listener.onSuccess(entity);
            }
            return;
        }

        FormBody formRequestBody = buildCommonParams()
                .add("invoker", INVOKER_ID)
                .add("ticket", ticket)
                .build();


        Request request = new Request.Builder()
                .url("https://account.example/Logout")
                .post(formRequestBody)
                .build();

        client.newCall(request).enqueue(new LogoutCallback(this, listener));
    }

    /**
     * The reply is not parsed: CaptchaCallback passes the raw body stream and Set-Cookie value to
     * the listener.
     */
    public void fetchCaptcha(String type, ImageLoader.StreamCallback listener) {
        Map<String, Object> param = new HashMap<>();
        param.put("type", type);
        param.put("invoker", INVOKER_ID);

        Request request = new Request.Builder()
                .url(buildSignedUrl("https://account.example/Captcha", param))
                .get().build();
        client.newCall(request).enqueue(new CaptchaCallback(this, listener));
    }

    /**
     * smsCode is optional and left out when null or empty; GetVoiceCodeCallback parses the reply
     * as a UserMobileCodeEntity.
     */
    public void requestVoiceCode(String mobile, String smsCode, String operation, final MobileCodeRequest listener) {
        Map<String, Object> param = new HashMap<>();
        param.put("invoker", INVOKER_ID);
        param.put("mobile", mobile);
        param.put("operation", operation);

        if (!TextUtils.isEmpty(smsCode)) {
            param.put("smscode", smsCode);
        }

        Request request = new Request.Builder()
                .url(buildSignedUrl("https://account.example/GetVoiceCode", param))
                .get().build();
        client.newCall(request).enqueue(new GetVoiceCodeCallback(this, listener));
    }

    /**
     * The username is sent as given; CheckAccountCallback parses the reply.
     */
    public void checkAccount(String username, final CheckAccountRequest listener) {
        Map<String, Object> param = new HashMap<>();
        param.put("username", username);
        param.put("invoker", INVOKER_ID);

        Request request = new Request.Builder()
                .url(buildSignedUrl("https://account.example/CheckAccount", param))
                .get().build();
        client.newCall(request).enqueue(new CheckAccountCallback(this, listener));
    }

    /**
     * rToken and type must both be non-empty, or the -99992 invalid-parameter entity goes to
     * onSuccess with no request. Caller params are added before invoker, ticket and uuid, and
     * FormBody keeps duplicate names, so a caller key such as ticket would be sent twice rather
     * than replaced; a null value in params makes add throw. type is sent as uuid and rToken as
     * ticket, and rToken is also kept by the callback for the resync.
     */
    public void editUserInfo(String rToken, String type, Map<String, String> params,
                             EditUserInfoRequest listener) {
        if (TextUtils.isEmpty(rToken) || TextUtils.isEmpty(type)) {
            if (listener != null) {
                EditUserInfoEntity entity = new EditUserInfoEntity();
                entity.code = -99992;
                entity.msg = BaseApplication.getContext()
                        .getString(R.string.imgo_login_toast_error_param_invalid);
                listener.onSuccess(entity);
            }
            return;
        }

        FormBody.Builder formBodyBuilder = buildCommonParams();
        if (params != null) {
            for (String key : params.keySet()) {
                formBodyBuilder.add(key, params.get(key));
            }
        }
        formBodyBuilder.add("invoker", INVOKER_ID);
        formBodyBuilder.add("ticket", rToken);
        formBodyBuilder.add("uuid", type);

        FormBody formRequestBody = formBodyBuilder.build();
        Request request = new Request.Builder()
                .url("https://account.example/EditUserInfo")
                .post(formRequestBody)
                .build();

        client.newCall(request).enqueue(new EditUserInfoCallback(this, listener, rToken));
    }

    /**
     * rtype is always sent; code, access_token and openid only when non-empty, and expires_time
     * only when expiresTime is not -1. For example, expiresTime 7200 with an empty code adds
     * expires_time=7200 and no code field, while -1 omits the expiry. SdkLoginCallback parses the
     * reply.
     */
    public void loginWithSdk(String rtype, String code, String accessToken, String openId,
                             long expiresTime, final PasswordLoginRequest listener) {

        FormBody.Builder formBodyBuilder = buildCommonParams();
        formBodyBuilder.add("invoker", INVOKER_ID);
        formBodyBuilder.add("rtype", rtype);

        if (!TextUtils.isEmpty(code)) {
            formBodyBuilder.add("code", code);
        }

        if (!TextUtils.isEmpty(accessToken)) {
            formBodyBuilder.add("access_token", accessToken);
        }

        if (!TextUtils.isEmpty(openId)) {
            formBodyBuilder.add("openid", openId);
        }

        if (expiresTime != -1) {
            formBodyBuilder.add("expires_time", String.valueOf(expiresTime));
        }


        FormBody formRequestBody = formBodyBuilder.build();

        Request request = new Request.Builder()
                .url("https://account.example/SdkLogin")
                .post(formRequestBody).build();

        client.newCall(request).enqueue(new SdkLoginCallback(this, listener));
    }

    /**
     * Same empty-ticket guard as fetchCmopUserInfo, giving a -99992 AuthenticationEntity to
     * onSuccess; otherwise the ticket goes out in a GET query.
     */
    public void checkTicket(String ticket, final AuthenticationRequest listener) {
        if (TextUtils.isEmpty(ticket)) {
            if (listener != null) {
                AuthenticationEntity entity = new AuthenticationEntity();
                entity.code = -99992;
                entity.msg = BaseApplication.getContext()
                        .getString(R.string.imgo_login_toast_error_param_invalid);
                listener.onSuccess(entity);
            }
            return;
        }

        Map<String, Object> param = new HashMap<>();
        param.put("invoker", INVOKER_ID);
        param.put("ticket", ticket);

        Request okHttp3Request = new Request.Builder()
                .url(buildSignedUrl("https://account.example/CheckTicket", param))
                .get().build();
        client.newCall(okHttp3Request).enqueue(new CheckTicketCallback(this, listener));
    }

    /**
     * Returns a new builder each time so callers can append their own fields. It holds the same
     * nine fields that buildSignedUrl puts in its map, so the two lists must be changed together
     * to keep POST and GET calls alike. If any AppBaseInfoUtil getter returns null, add throws.
     */
    private static FormBody.Builder buildCommonParams() {
        return new FormBody.Builder()
                .add("osType", "android")
                .add("osVersion", AppBaseInfoUtil.getOsVersion())
                .add("appVersion", AppBaseInfoUtil.getVersionName())
                .add("phonetype", AppBaseInfoUtil.getModel())
                .add("imei", AppBaseInfoUtil.getImei())
                .add("androidid", AppBaseInfoUtil.getAndroidId())
                .add("mac", AppBaseInfoUtil.getDeviceId())
                .add("_support", "10000000")
                .add("src", "demoapp");
    }

    /**
     * Common fields go in first and caller params are merged on top with putAll, so a caller key
     * with the same name as a common field replaces it; for example params {src=x} would send
     * src=x instead of demoapp. NetworkUtils.buildUrl turns the map into the final URL.
     */
    private static String buildSignedUrl(String url, Map<String, Object> params) {
        Map<String, Object> signParams = new HashMap<>();

        signParams.put("osType", "android");
        signParams.put("osVersion", AppBaseInfoUtil.getOsVersion());
        signParams.put("appVersion", AppBaseInfoUtil.getVersionName());
        signParams.put("phonetype", AppBaseInfoUtil.getModel());
        signParams.put("imei", AppBaseInfoUtil.getImei());
        signParams.put("androidid", AppBaseInfoUtil.getAndroidId());
        signParams.put("mac", AppBaseInfoUtil.getDeviceId());
        signParams.put("_support", "10000000");
        signParams.put("src", "demoapp");

        if (params != null) {
            signParams.putAll(params);
        }

        return NetworkUtils.buildUrl(url, signParams);
    }

    /**
     * Shared by all callbacks. Each one checks for a null result before notifying its listener;
     * a reply that is not JSON also gives null.
     */
    static <T> T parseJson(String json, Class<T> clazz) {
        try {
            // Only JSONException is mapped to null; any other exception from parsing is not caught
            // here and leaves the caller's onResponse.
            return JSONObject.parseObject(json, clazz);
        } catch (JSONException e) {
            return null;
        }
    }

    // 空实现
    public void extraRequest(String param, ExtraRequest listener) {
    }
}
