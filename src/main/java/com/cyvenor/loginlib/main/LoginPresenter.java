/*
 * Runs a login page: public methods called from the view check a form, raise a loading flag, store
 * the entered values in the LoginDataStore provider and start a LoginApiService call whose
 * callback object is bound to this presenter. Results come back as Messages; handleMessage picks a
 * private handler by msg.what, and most handlers turn failures into an ImgoLoginExceptionInfo for
 * the view, clear the loading flags and release the result. A successful user login stores its
 * ticket and then fetches channel user info, which is passed to LoginSDK on success. Third-party
 * login goes through ThirdPartyAppLogin, onActivityResult and onResume. A weakly held session
 * listener shows success once the session becomes logged in, and destroy must run to unregister
 * it.
 */
package com.cyvenor.loginlib.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.cyvenor.loginlib.api.LoginApiService;
import com.cyvenor.loginlib.api.WeakResultCallback;
import com.cyvenor.loginlib.app.BaseApplication;
import com.cyvenor.loginlib.bean.ImgoLoginExceptionInfo;
import com.cyvenor.loginlib.bean.ImgoLoginHistory;
import com.cyvenor.loginlib.bean.ImgoLoginSmsCode;
import com.cyvenor.loginlib.bean.ImgoRegisterInfo;
import com.cyvenor.loginlib.bean.MeLoginExceptionEntity;
import com.cyvenor.loginlib.entity.AuthenticationEntity;
import com.cyvenor.loginlib.entity.CheckAccountEntity;
import com.cyvenor.loginlib.entity.EditUserInfoEntity;
import com.cyvenor.loginlib.entity.LogoutEntity;
import com.cyvenor.loginlib.entity.SmsAreaCodeEntity;
import com.cyvenor.loginlib.entity.UserCmopLoginEntity;
import com.cyvenor.loginlib.entity.UserInfo;
import com.cyvenor.loginlib.entity.UserLoginEntity;
import com.cyvenor.loginlib.entity.UserMobileCodeEntity;
import com.cyvenor.loginlib.entity.VerifySmsEntity;
import com.cyvenor.loginlib.entry.LoginSDK;
import com.cyvenor.loginlib.login.LoginContracts;
import com.cyvenor.loginlib.login.LoginDataStore;
import com.cyvenor.loginlib.login.MeLoginUtil;
import com.cyvenor.loginlib.presenter.ProvidedPresenter;
import com.cyvenor.loginlib.f.CheckAccountRequest;
import com.cyvenor.loginlib.f.CmopLoginRequest;
import com.cyvenor.loginlib.f.EmailLoginForm;
import com.cyvenor.loginlib.f.LoginForm;
import com.cyvenor.loginlib.f.RegisterMobileCodeRequest;
import com.cyvenor.loginlib.f.MobileCodeRequest;
import com.cyvenor.loginlib.f.MobileLoginForm;
import com.cyvenor.loginlib.f.PasswordLoginRequest;
import com.cyvenor.loginlib.f.PhoneForm;
import com.cyvenor.loginlib.f.ThirdPartyCallback;
import com.cyvenor.loginlib.f.UsernameRegisterForm;
import com.cyvenor.loginlib.f.VerifySmsCodeRequest;
import com.cyvenor.loginlib.session.SessionManager;
import com.cyvenor.loginlib.thirdparty.AuthorizeToken;
import com.cyvenor.loginlib.thirdparty.ThirdPartyAppLogin;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Presenter over a LoginDataStore provider and a LoginPageView. getProvider and getView can return
 * null, and every path here checks them before use.
 */
public final class LoginPresenter extends ProvidedPresenter<LoginDataStore, LoginContracts.LoginPageView> {
    /**
     * Values of Message.what. handleMessage maps each one to a single handler and ignores any
     * other value.
     */
    public static final int MSG_USER_LOGIN = 0x2;
    public static final int MSG_USER_LOGIN_HISTORY = 0x3;
    public static final int MSG_MOBILE_CODE_SEND = 0x4;
    public static final int MSG_MOBILE_CODE_VERIFY = 0x5;
    public static final int MSG_SMS_VERIFY = 0x6;
    public static final int MSG_THIRD_PARTY_LOGIN = 0x7;
    public static final int MSG_SMS_AREA_CODES = 0x8;
    public static final int MSG_CHECK_ACCOUNT = 0x9;
    public static final int MSG_CMOP_LOGIN = 0xa;
    public static final int MSG_EDIT_USER_INFO = 0xb;
    public static final int MSG_LOGOUT = 0xc;
    public static final int MSG_USER_INFO = 0xd;
    public static final int MSG_AUTHENTICATION = 0xe;
    private static boolean sRegistered;
    /**
     * Kept so destroy can unregister it from SessionManager and cut its weak link to this
     * presenter.
     */
    private WeakLoginStateListener listener;
    private MobileLoginForm pendingRequest;
    /**
     * The authorizer whose authorize() returned true. It is kept so that activity results can be
     * forwarded to it and so it can be destroyed when replaced or when the presenter ends.
     */
    private ThirdPartyAppLogin thirdPartyLogin;
    /**
     * Read by onCreate to choose the first fragment.
     */
    private int mode;
    /**
     * Uptime in milliseconds of the last time getCaptchaUrl returned a URL. It starts at 0.
     */
    private long lastCaptchaTime;
    /**
     * Each start method raises one of these flags. refreshLoadingState ORs eight of them into the
     * spinner state, and resetLoadingState clears all eight at once, so one finished response ends
     * the spinner for every operation. areaCodeLoading is not among the eight and is cleared only
     * in onSmsAreaCodes.
     */
    private boolean accountLoading;
    private boolean registerLoading;
    private boolean mobileLoading;
    private boolean mobileRegisterLoading;
    private boolean userInfoLoading;
    private boolean registerSmsLoading;
    private boolean thirdPartyLoading;
    private boolean areaCodeLoading;
    private boolean smsSending;
    private boolean agreementChecked;
    /**
     * Set once onSmsAreaCodes has stored a filtered list in the provider. Nothing here resets it.
     */
    private boolean hasAreaCodes;
    private int loginType;

    public LoginPresenter(LoginDataStore provider, LoginContracts.LoginPageView view) {
        super(provider, view);
        // The listener holds only a weak reference, so the SessionManager singleton cannot keep
        // this presenter or its view alive.
        listener = new WeakLoginStateListener(this);
        SessionManager.getInstance().addListener(listener);
    }

    @Override
    protected final void handleMessage(Message msg) {
        // Each case casts msg.obj to the result type of its handler. Whoever posts a message must
        // put the matching object type in obj, or the cast throws ClassCastException.
        switch (msg.what) {
            case MSG_USER_LOGIN:
                onUserLogin((WeakResultCallback.Result) msg.obj);
                break;
            case MSG_USER_LOGIN_HISTORY:
                onUserLoginHistory((WeakResultCallback.Result) msg.obj);
                break;
            case MSG_MOBILE_CODE_SEND:
                onMobileCodeSent((WeakResultCallback.Result) msg.obj);
                break;
            case MSG_MOBILE_CODE_VERIFY:
                onMobileCodeVerified((WeakResultCallback.Result) msg.obj);
                break;
            case MSG_SMS_VERIFY:
                onSmsVerified((WeakResultCallback.Result) msg.obj);
                break;
            case MSG_THIRD_PARTY_LOGIN:
                onThirdPartyLogin((ThirdPartyCallback.ThirdPartyResult) msg.obj);
                break;
            case MSG_SMS_AREA_CODES:
                onSmsAreaCodes((WeakResultCallback.Result) msg.obj);
                break;
            case MSG_CHECK_ACCOUNT:
                onAccountChecked((WeakResultCallback.Result) msg.obj);
                break;
            case MSG_CMOP_LOGIN:
                onCmopLogin((WeakResultCallback.Result) msg.obj);
                break;
            case MSG_EDIT_USER_INFO:
                onEditUserInfo((WeakResultCallback.Result) msg.obj);
                break;
            case MSG_LOGOUT:
                onLogout((WeakResultCallback.Result) msg.obj);
                break;
            case MSG_USER_INFO:
                onUserInfo((WeakResultCallback.Result) msg.obj);
                break;
            case MSG_AUTHENTICATION:
                onAuthentication((WeakResultCallback.Result) msg.obj);
                break;
            default:
                break;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Some authorizers report back through a code cached in LoginDataStore and not through
        // onActivityResult, so a pending third-party flow is checked again when the page returns
        // to the front.
        if (thirdPartyLoading) {
            // With no authorizer the flags are left as they are, and no request starts.
            if (thirdPartyLogin == null) {
                return;
            }
            // The flags are cleared first, so if no cached code is found the spinner stops when
            // the user comes back without authorizing.
            resetLoadingState();
            if (1 == thirdPartyLogin.getApp()) {
                String authCode = LoginDataStore.getCachedPhoneCode();
                if (!TextUtils.isEmpty(authCode)) {
                    // The cached code is cleared before use so a later onResume cannot send it a
                    // second time.
                    LoginDataStore.setCachedPhoneCode(null);
                    // The loading flag is raised again because a new login request starts here.
                    // Its response ends the spinner in the usual way.
                    thirdPartyLoading = true;
                    refreshLoadingState();
                    LoginApiService.getInstance().loginWithSdk("wechat", authCode, null, null, -1L, new PasswordLoginRequest(this));
                }
            }
        }
    }

    @Override
    public final void destroy() {
        // The listener is removed before its reference is cleared, so any session change delivered
        // later finds no presenter and returns early.
        if (listener != null) {
            SessionManager.getInstance().removeListener(listener);
            listener.release();
            listener = null;
        }
        pendingRequest = null;
        // The authorizer is destroyed so its callback can no longer reach this presenter.
        if (thirdPartyLogin != null) {
            thirdPartyLogin.destroy();
            thirdPartyLogin = null;
        }
        super.destroy();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only while the third-party flow is still loading. Once
        // resetLoadingState has run, late activity results are dropped.
        if (thirdPartyLoading && thirdPartyLogin != null) {
            thirdPartyLogin.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public final void onCreate(Bundle saveInstanceState) {
        // A screen is chosen only on a fresh start. When there is saved state, this method leaves
        // the screen alone.
        if (saveInstanceState != null) {
            return;
        }
        LoginDataStore provider = getProvider();
        if (provider == null) {
            return;
        }

        LoginContracts.LoginPageView view = getView();
        if (view == null) {
            return;
        }
        // When mode is 6 the mobile registration fragment is shown first. Any other value shows
        // the mobile login fragment.
        if (mode == 6) {
            view.showRegisterMobileFragment(false);
        } else {
            view.showMobileFragment();
        }
    }

    public final void setAgreementChecked(boolean checked) {
        agreementChecked = checked;
    }

    public final boolean openResetPassword() {
        Intent intent = new Intent(BaseApplication.getContext(), ImgoResetPwdActivity.class);

        // The activity is started from the application context and not from an Activity, and
        // Android requires FLAG_ACTIVITY_NEW_TASK in that case.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        BaseApplication.getContext().startActivity(intent);
        // Always returns true once the activity has been started.
        return true;
    }

    @Deprecated
    public final boolean findPasswordByEmail() {
        // Every call throws UnsupportedOperationException.
        throw new UnsupportedOperationException("不支持邮箱找回");
    }

    public final boolean openAgreement() {
        // Returns whatever ImgoWebActivity.openWeb reports.
        return ImgoWebActivity.openWeb(BaseApplication.getContext(),
                "https://h5.agreement.example/agreement/reader.html");
    }

    public final void loginWithAccount(MobileLoginForm accountForm) {
        LoginDataStore provider = getProvider();
        if (provider == null) {
            return;
        }

        // validateRequest has already shown the error when the form fails. Clearing the flags here
        // makes sure no spinner from an earlier attempt is left running.
        if (!validateRequest(accountForm)) {
            resetLoadingState();
            return;
        }

        accountLoading = true;
        refreshLoadingState();

        String phone = accountForm.getPhone();
        String smsCode = accountForm.getSmsCode();
        String password = accountForm.getNonce();
        // The phone, SMS code and nonce are stored in the provider so that saveLoginHistory can
        // read them when the login response arrives.
        provider.setMobile(phone);
        provider.setSmsCode(smsCode);
        provider.setPassword(password);

        // The request is sent only when all three values are non-null.
        if (phone != null && smsCode != null && password != null) {
            LoginApiService.getInstance().loginWithPassword(phone, smsCode, password, new PasswordLoginRequest(this));
        }
    }

    @Deprecated
    public final void loginWithAccountLegacy(MobileLoginForm accountForm) {
        LoginDataStore provider = getProvider();
        if (provider == null) {
            return;
        }

        if (!validateRequest(accountForm)) {
            resetLoadingState();
            return;
        }

        accountLoading = true;
        refreshLoadingState();
        String phone = accountForm.getPhone();
        String smsCode = accountForm.getSmsCode();
        String password = accountForm.getNonce();
        provider.setMobile(phone);
        provider.setSmsCode(smsCode);
        provider.setPassword(password);
    }

    /**
     * Registers with a username and password. The username is stored as the provider's mobile,
     * which saveLoginHistory later uses as the account.
     */
    public final void registerAccount(UsernameRegisterForm registerForm) {
        LoginDataStore provider = getProvider();
        if (provider == null) {
            return;
        }

        if (!validateRequest(registerForm)) {
            resetLoadingState();
            return;
        }

        registerLoading = true;
        refreshLoadingState();

        String phone = registerForm.getUsername();
        String password = registerForm.getPassword();

        provider.setMobile(phone);
        // The SMS code is cleared so that a value left from an earlier login is not saved with
        // this account.
        provider.setSmsCode(null);
        provider.setPassword(password);

        // Passes the username, the password and the form's phone, with null as the fourth
        // argument.
        LoginApiService.getInstance().loginWithMobileCode(phone, password, registerForm.getPhone(), null, new PasswordLoginRequest(this));
    }

    public final void loginWithThirdParty(ThirdPartyAppLogin tppLogin) {
        // Any earlier authorizer is destroyed first, so at most one authorizer is kept at a time.
        if (thirdPartyLogin != null) {
            thirdPartyLogin.destroy();
            thirdPartyLogin = null;
        }

        // Passing null only cancels the flow that was running.
        if (tppLogin == null) {
            return;
        }

        // The callback is set before authorize(), so a result delivered at once still reaches this
        // presenter.
        tppLogin.setOnResultCallback(new ThirdPartyCallback(this));
        thirdPartyLoading = tppLogin.authorize();
        // When authorize() returns false the authorizer is not kept and no spinner is shown.
        if (!thirdPartyLoading) {
            return;
        } else {
            // A stale cached code is cleared so that onResume cannot pick up a code from an
            // earlier attempt.
            LoginDataStore.setCachedPhoneCode(null);
            thirdPartyLogin = tppLogin;
            refreshLoadingState();
        }
    }

    public final void loginWithMobileCode(EmailLoginForm mobileForm) {
        LoginDataStore provider = getProvider();
        if (provider == null) {
            return;
        }
        if (!validateRequest(mobileForm)) {
            resetLoadingState();
            return;
        }
        // TextUtils.isEmpty treats null and "" alike, so a missing code takes this branch too.
        boolean voiceCode = TextUtils.isEmpty(mobileForm.getCode());
        if (voiceCode) {
            String action = mobileForm.getEmail();
            // With no code entered, the request is refused with error 52001 in two cases: the
            // action is "mobilecodelogin" while the provider is register-locked, or the action is
            // "register" while register captcha is enabled. For example, with code "", action
            // "register" and captcha enabled, the error is shown, the flags are cleared and no
            // request goes out.
            if ((provider.isRegisterLocked() && TextUtils.equals("mobilecodelogin", action))
                    || (provider.isRegisterCaptchaEnabled() && TextUtils.equals("register", action))) {
                showError(new ImgoLoginExceptionInfo(52001));
                resetLoadingState();
                return;
            }
        }
        mobileLoading = true;
        refreshLoadingState();
        // Both branches call the same endpoint. The entered code is passed when present, and null
        // otherwise, so an empty string is never sent.
        if (!voiceCode) {
            LoginApiService.getInstance()
                    .requestMobileCode(mobileForm.getAccount(), mobileForm.getPassword(),
                            mobileForm.getEmail(), mobileForm.getCode(),
                            new RegisterMobileCodeRequest(this));
        } else {
            LoginApiService.getInstance()
                    .requestMobileCode(mobileForm.getAccount(), mobileForm.getPassword(),
                            mobileForm.getEmail(), null,
                            new RegisterMobileCodeRequest(this));
        }

    }

    public final void registerWithMobileCode(EmailLoginForm registerForm) {
        LoginDataStore provider = getProvider();
        if (provider == null) {
            return;
        }
        if (!validateRequest(registerForm)) {
            resetLoadingState();
            return;
        }

        // The same empty-code check and the same refusal with error 52001 as in
        // loginWithMobileCode apply here, before any request goes out.
        boolean voiceCode = TextUtils.isEmpty(registerForm.getCode());

        if (voiceCode) {
            String action = registerForm.getEmail();

            if ((provider.isRegisterLocked() && TextUtils.equals("mobilecodelogin", action))
                    || (provider.isRegisterCaptchaEnabled() && TextUtils.equals("register", action))) {
                showError(new ImgoLoginExceptionInfo(52001));
                resetLoadingState();
                return;
            }

        }
        // This flag is separate from mobileLoading, but refreshLoadingState shows them as one
        // spinner.
        mobileRegisterLoading = true;
        refreshLoadingState();
        if (!voiceCode) {
            LoginApiService.getInstance().requestVoiceCode(registerForm.getAccount(), registerForm.getPassword(), registerForm.getEmail(), new MobileCodeRequest(this));
        } else {
            LoginApiService.getInstance().requestVoiceCode(registerForm.getAccount(), registerForm.getPassword(), registerForm.getEmail(), new MobileCodeRequest(this));
        }
    }

    public final void requestSmsAreaCode() {
        throw new UnsupportedOperationException("暂不支持requestSmsAreaCode.");
    }

    public final String getCaptchaUrl() {

        // uptimeMillis is monotonic, so changing the wall clock cannot bypass the throttle or
        // block it.
        long now = SystemClock.uptimeMillis();

        // Throttle captcha refreshes to at most one per second
        if ((now - lastCaptchaTime) <= 1000) {
            // Example: lastCaptchaTime is 5000. A call at 5800 gives a gap of 800, which is at
            // most 1000, so null is returned and the time is kept. A call at 6001 gives a gap of
            // 1001, so the URL is returned and lastCaptchaTime becomes 6001.
            return null;
        }

        lastCaptchaTime = now;
        return "https://api.login.example/Captcha";
    }

    public final void sendLoginSmsCode(PhoneForm mobileForm) {
        LoginDataStore provider = getProvider();
        if (provider == null) {
            return;
        }

        if (!validateRequest(mobileForm)) {
            resetLoadingState();
            return;
        }

        // Uses userInfoLoading as its flag and sends the form's country code and phone to
        // verifySmsCode.
        userInfoLoading = true;
        refreshLoadingState();

        LoginApiService.getInstance().verifySmsCode(mobileForm.getCountryCode(), mobileForm.getPhone(), new VerifySmsCodeRequest(this));
    }

    public final void sendSmsCodeToPhone(PhoneForm mobileForm) {
        // While a check is running, further calls return at once, so repeated taps cannot start
        // duplicate requests.
        if (smsSending) {
            return;
        }

        // Unlike the other start methods, a null form is ignored without showing an error.
        if (mobileForm == null) {
            return;
        }

        smsSending = true;
        refreshLoadingState();

        String mobile = mobileForm.getCountryCode();
        String code = mobileForm.getPassword();
        // The prefix is added unless it is empty or "86". Example: prefix "852" and number
        // "91234567" give "85291234567". Prefix "86" or "" gives "91234567" unchanged.
        String phone = !TextUtils.isEmpty(code) && !TextUtils.equals(code, "86") ? (code + mobile) : mobile;

        LoginApiService.getInstance().checkAccount(phone, new CheckAccountRequest(this));
    }

    public final void sendRegisterSmsCode(String registerCode) {
        LoginDataStore provider = getProvider();
        if (provider == null) {
            return;
        }

        // The register info is read before the code is checked, and its values are used once a
        // code is present.
        ImgoRegisterInfo registerInfo = provider.getRegisterInfo();
        if (TextUtils.isEmpty(registerCode)) {
            // validateRequest(null) always fails, so this is only a way to show the same -99992
            // error that an invalid form gets.
            validateRequest(null);
            resetLoadingState();
            return;
        }

        registerSmsLoading = true;
        refreshLoadingState();

        String mobile = registerInfo.getMobile();
        String sms = registerInfo.getSmsCode();
        // The entered code is stored as the provider's SMS code, and the register info's SMS code
        // is stored as its password.
        provider.setMobile(mobile);
        provider.setSmsCode(registerCode);
        provider.setPassword(sms);

        // Sends the RToken that onSmsVerified set on the register info, so that verification step
        // has to succeed first.
        LoginApiService.getInstance().registerMobile(mobile, registerCode, registerInfo.getRToken(), new PasswordLoginRequest(this));
    }

    private void requestMobileCode() {
        LoginDataStore provider = getProvider();
        if (provider == null) {
            return;
        }

        // The token is the ticket that onUserLogin stored as the provider's nickname.
        String token = provider.getNickname();
        if (TextUtils.isEmpty(token)) {
            // With no ticket the chain stops here, and the -99992 error is shown.
            showError(new ImgoLoginExceptionInfo(-99992));
            resetLoadingState();
        } else {
            // The loading flags stay set while this request runs, so the spinner started by the
            // login request carries on through this second step.
            LoginApiService.getInstance().fetchChannelUserInfo(token, new CmopLoginRequest(this));
        }
    }

    private void onUserLogin(final WeakResultCallback.Result<UserLoginEntity> result) {
        try {
            // When no error is returned, checkResponseError guarantees a non-null result with a
            // non-null entity, so the getEntity call below is safe to dereference.
            ImgoLoginExceptionInfo responseError = checkResponseError(result);
            if (responseError != null) {
                // On failure the chain ends here. On success the flags are left set on purpose,
                // because requestMobileCode continues the login.
                showError(responseError);
                resetLoadingState();
                return;
            }
            LoginDataStore provider = getProvider();
            if (provider == null) {
                return;
            }

            final UserLoginEntity entity = result.getEntity();

            final UserInfo data = entity.data;
            // A missing data block stores a null ticket, and requestMobileCode then reports the
            // -99992 error.
            provider.setNickname(data != null ? data.ticket : null);

            requestMobileCode();
        } finally {
            // The finally block releases the result on every path, including the early returns.
            if (result != null) {
                result.clear();
            }
        }
    }

    private void onUserLoginHistory(final WeakResultCallback.Result<UserLoginEntity> result) {
        try {
            ImgoLoginExceptionInfo responseError = checkResponseError(result);
            if (responseError != null) {
                showError(responseError);
            } else {
                final UserLoginEntity entity = result.getEntity();
                // The login history is saved first. For a third-party login, null is then also
                // passed to the provider's saveLoginHistory.
                saveLoginHistory(entity);

                if (thirdPartyLoading) {
                    LoginDataStore provider = getProvider();
                    if (provider != null) {
                        provider.saveLoginHistory((ImgoLoginHistory) null);
                    }
                }
            }
        } finally {
            // The spinner is ended whether the response succeeded or failed.
            resetLoadingState();
            if (result != null) {
                result.clear();
            }
        }
    }

    private void onMobileCodeSent(final WeakResultCallback.Result<UserMobileCodeEntity> result) {
        try {
            ImgoLoginExceptionInfo responseError = checkResponseError(result);
            if (responseError != null) {
                showError(responseError);
            } else {
                LoginContracts.LoginPageView view = getView();
                if (view != null) {
                    // On success the view's check message is cleared.
                    view.clearCheckMsg();
                }
            }
        } finally {
            resetLoadingState();
            if (result != null) {
                result.clear();
            }
        }
    }

    private void onMobileCodeVerified(final WeakResultCallback.Result<UserMobileCodeEntity> result) {
        try {
            ImgoLoginExceptionInfo responseError = checkResponseError(result);
            if (responseError != null) {
                showError(responseError);
            } else {
                LoginContracts.LoginPageView view = getView();
                if (view != null) {
                    // On success the view's check message is reset.
                    view.resetCheckMsg();
                }
            }
        } finally {
            resetLoadingState();
            if (result != null) {
                result.clear();
            }
        }
    }

    private void onSmsVerified(final WeakResultCallback.Result<VerifySmsEntity> result) {
        try {
            ImgoLoginExceptionInfo responseError = buildResponseError(result, false);
            String rtoken = null;
            if (responseError == null) {
                final VerifySmsEntity entity = result.getEntity();
                // Success needs both a non-failure response and a non-empty rtoken in the data. A
                // response that succeeds but has no rtoken is reported with -99991.
                boolean b = entity.data != null && !TextUtils.isEmpty(entity.data.rtoken);
                if (b) {
                    rtoken = entity.data.rtoken;
                } else {
                    responseError = new ImgoLoginExceptionInfo(-99991);
                }
            }
            if (responseError != null) {
                showError(responseError);
            } else {
                LoginDataStore provider = getProvider();
                if (provider != null) {
                    ImgoRegisterInfo registerInfo = provider.getRegisterInfo();
                    // The rtoken is kept in the register info for sendRegisterSmsCode, and the
                    // flow then moves on to the password screen.
                    registerInfo.setRToken(rtoken);
                }
                LoginContracts.LoginPageView view = getView();

                if (view != null) {
                    view.showRegisterPwdFragment();
                }
            }
        } finally {
            resetLoadingState();
            if (result != null) {
                result.clear();
            }
        }
    }

    private void onThirdPartyLogin(final ThirdPartyCallback.ThirdPartyResult result) {
        // The authorizing phase ends here whatever the outcome. A successful result raises the
        // flag again below for the server login.
        resetLoadingState();
        // Only code 1 counts as an authorization success. A null result or any other code shows
        // -99991 with the result's message, or with a null message when the result is null.
        if (result != null && 1 == result.getCode()) {
            AuthorizeToken token = result.getToken();

            if (token == null) {
                showError(new ImgoLoginExceptionInfo(-99991, result.getMessage()));
                return;
            }

            thirdPartyLoading = true;
            refreshLoadingState();

            // Sends the token's type, access token, openid and expiry. The second argument is null
            // because no cached code is used on this path.
            LoginApiService.getInstance().loginWithSdk(token.rtype, null, token.access_token, token.openid, token.expires_time, new PasswordLoginRequest(this));

        } else {
            showError(new ImgoLoginExceptionInfo(-99991, result != null ? result.getMessage() : null));
        }
    }

    @Deprecated
    private void onSmsAreaCodes(final WeakResultCallback.Result<SmsAreaCodeEntity> result) {

        // A null result only clears areaCodeLoading, because there is nothing to release.
        if (result == null) {
            areaCodeLoading = false;
            return;
        }

        try {
            final SmsAreaCodeEntity entity = result.getEntity();
            if (entity == null) {
                return;
            }

            final List<SmsAreaCodeEntity.DataEntity> data = entity.data;

            if (data == null || data.isEmpty()) {
                return;
            }

            List<ImgoLoginSmsCode> smsCodes = new ArrayList<>();
            for (SmsAreaCodeEntity.DataEntity info : data) {
                // An entry is kept only if it has an SMS code and at least one of name or
                // short_name. For example, smsCode "44" with name "" and short_name "GB" is kept,
                // while smsCode "" with name "X" is dropped.
                if (info != null && !TextUtils.isEmpty(info.smsCode) && (!TextUtils.isEmpty(info.name) || !TextUtils.isEmpty(info.short_name))) {
                    ImgoLoginSmsCode smsCode = new ImgoLoginSmsCode();
                    smsCode.setName(info.name);
                    smsCode.setShortName(info.short_name);
                    smsCode.setSmsCode(info.smsCode);
                    smsCode.setMaxLength(info.length);
                    smsCodes.add(smsCode);
                }
            }

            LoginDataStore dataStore = getProvider();

            if (dataStore == null) {
                return;
            }
            // The flag is set and the list is stored even when every entry was filtered out, which
            // leaves an empty list.
            hasAreaCodes = true;
            dataStore.setSmsCodes(smsCodes);
            LoginContracts.LoginPageView view = getView();
            if (view == null) {
                return;
            }
            view.updateSmsCodeList();
        } finally {
            areaCodeLoading = false;
            if (result != null) {
                result.clear();
            }
        }
    }

    private void saveLoginHistory(UserLoginEntity result) {
        // History is saved only when the response has user data and the provider holds a non-empty
        // mobile. Flows that never set a mobile save nothing.
        if (result == null || result.data == null) {
            return;
        }

        LoginDataStore provider = getProvider();
        if (provider == null) {
            return;
        }

        String account = provider.getMobile();
        if (TextUtils.isEmpty(account)) {
            return;
        }


        ImgoLoginHistory history = new ImgoLoginHistory();
        history.setAccount(account);
        // The avatar, nickname and related mobile come from the server response. The credential
        // fields come from the values the start method put in the provider.
        history.setAvatorURL(result.data.getAvatar());
        history.setNickName(result.data.nickname);
        history.setMobile(result.data.relate_mobile);
        history.setSmsCode(provider.getPassword());
        history.setPassword(provider.getSmsCode());
        provider.saveLoginHistory(history);
    }

    private void notifyLoginSuccess(UserCmopLoginEntity cmopLogin) {
        if (cmopLogin != null && cmopLogin.data != null) {
            // The SDK is told about the login before the view is updated, so it is informed even
            // if the view is already gone.
            LoginSDK.getInstance().notifyLogin(cmopLogin.data);
            LoginContracts.LoginPageView view = getView();
            if (view == null) {
                return;
            }
            view.showLoginSuccess();
        }
    }

    private void onAccountChecked(WeakResultCallback.Result<CheckAccountEntity> result) {
        // The flags are cleared first, which also clears smsSending so another check can start
        // even before this result is handled.
        resetLoadingState();
        try {
            ImgoLoginExceptionInfo responseError = checkResponseError(result);
            if (responseError != null) {
                showError(responseError);
            } else {
                final CheckAccountEntity entity = result.getEntity();
                LoginContracts.LoginPageView view = getView();
                // When data.exist is 1 the view submits the registration with a picture code. In
                // every other case, including missing data, the view saves the register info.
                if (entity != null && entity.data != null && entity.data.exist == 1) {
                    if (view != null) {
                        view.submitRegisterWithPicCode();
                    }
                } else {
                    if (view != null) {
                        view.saveRegisterInfo();
                    }
                }
            }
        } finally {
            if (result != null) {
                result.clear();
            }
        }
    }

    private void onCmopLogin(WeakResultCallback.Result<UserCmopLoginEntity> result) {
        boolean success;
        try {
            if (result != null) {
                success = result.isSuccess();
                // Only a successful result notifies the SDK. A result that is neither a success
                // nor a Failure shows nothing, and its flags are still cleared in finally.
                if (success) {
                    notifyLoginSuccess(result.getEntity());
                } else if (result instanceof WeakResultCallback.Failure) {
                    int code = ((WeakResultCallback.Failure) result).getCode();
                    String message = ((WeakResultCallback.Failure) result).getMessage();
                    showError(new ImgoLoginExceptionInfo(code, message));
                }
            } else {
                showError(new ImgoLoginExceptionInfo(-99991, "未知错误"));
            }

        } finally {
            // This ends the spinner that was raised by the first step of the account login chain.
            resetLoadingState();
            if (result != null) {
                result.clear();
            }
        }
    }

    private void onUserInfo(WeakResultCallback.Result<UserCmopLoginEntity> result) {
        // These SDK handlers never touch the view or the loading flags. User info counts as a
        // success only when the entity is present, and a Failure passes its own code and message
        // on.
        if (result != null && result.isSuccess() && result.getEntity() != null) {
            LoginSDK.getInstance().notifyUserInfo(result.getEntity().data);
            return;
        }
        if (result != null && result instanceof WeakResultCallback.Failure) {
            int code = ((WeakResultCallback.Failure<UserCmopLoginEntity>) result).getCode();
            String message = ((WeakResultCallback.Failure<UserCmopLoginEntity>) result).getMessage();
            LoginSDK.getInstance().notifyUserInfoFailure(code, message);
            return;
        }
        // A null result, or one that is neither a success nor a Failure, is reported as -99991
        // with a fixed message.
        LoginSDK.getInstance().notifyUserInfoFailure(-99991, "未知错误");
    }

    private void onEditUserInfo(WeakResultCallback.Result<EditUserInfoEntity> result) {
        // A successful edit is reported even when the result has no entity.
        if (result != null && result.isSuccess()) {
            LoginSDK.getInstance().notifyEditUserInfoSuccess();
            return;
        }
        if (result != null && result instanceof WeakResultCallback.Failure) {
            int code = ((WeakResultCallback.Failure<EditUserInfoEntity>) result).getCode();
            String message = ((WeakResultCallback.Failure<EditUserInfoEntity>) result).getMessage();
            LoginSDK.getInstance().notifyEditUserInfoFailure(code, message);
            return;
        }
        LoginSDK.getInstance().notifyEditUserInfoFailure(-99991, "未知错误");
    }

    private void onLogout(WeakResultCallback.Result<LogoutEntity> result) {
        // A successful logout is reported even when the result has no entity.
        if (result != null && result.isSuccess()) {
            LoginSDK.getInstance().notifyLogoutSuccess();
            return;
        }
        if (result != null && result instanceof WeakResultCallback.Failure) {
            int code = ((WeakResultCallback.Failure<LogoutEntity>) result).getCode();
            String message = ((WeakResultCallback.Failure<LogoutEntity>) result).getMessage();
            LoginSDK.getInstance().notifyLogoutFailure(code, message);
            return;
        }
        LoginSDK.getInstance().notifyLogoutFailure(-99991, "未知错误");
    }

    private void onAuthentication(WeakResultCallback.Result<AuthenticationEntity> result) {
        // Like onUserInfo, authentication counts as a success only when the entity is present.
        if (result != null && result.isSuccess() && result.getEntity() != null) {
            LoginSDK.getInstance().notifyAuthenticationSuccess();
            return;
        }
        if (result != null && result instanceof WeakResultCallback.Failure) {
            int code = ((WeakResultCallback.Failure<AuthenticationEntity>) result).getCode();
            String message = ((WeakResultCallback.Failure<AuthenticationEntity>) result).getMessage();
            LoginSDK.getInstance().notifyAuthenticationFailure(code, message);
            return;
        }
        LoginSDK.getInstance().notifyAuthenticationFailure(-99991, "未知错误");
    }

    /**
     * A null form counts as invalid. This method only shows the error, so each caller clears the
     * loading flags itself.
     */
    private boolean validateRequest(LoginForm form) {
        boolean valid = form != null && form.isValid();
        if (!valid) {
            showError(new ImgoLoginExceptionInfo(-99992));
        }
        return valid;
    }

    private ImgoLoginExceptionInfo checkResponseError(WeakResultCallback.Result result) {
        // The entity is required, so a successful result with a null entity is reported as an
        // error.
        return buildResponseError(result, false);
    }

    private ImgoLoginExceptionInfo buildResponseError(WeakResultCallback.Result result, boolean allowEmptyEntity) {
        ImgoLoginExceptionInfo info = null;
        // A Failure always gives an error with its own code and message. The rest of this block
        // only adds detail or side effects for certain codes.
        if (result instanceof WeakResultCallback.Failure) {
            WeakResultCallback.Failure failure = ((WeakResultCallback.Failure) result);
            int code = failure.getCode();

            info = new ImgoLoginExceptionInfo(code, failure.getMessage());

            // For codes 623 and 624, when the entity is a UserLoginEntity with data, its rtoken,
            // related mobile, account type and the failure message are attached to the error as an
            // extra object.
            if (623 == code || 624 == code) {
                Object entity = result.getEntity();

                if (entity != null && entity instanceof UserLoginEntity) {
                    UserInfo userData = ((UserLoginEntity) entity).data;
                    if (userData != null) {

                        MeLoginExceptionEntity exceptionEntity = new MeLoginExceptionEntity();
                        exceptionEntity.setCode(code);
                        exceptionEntity.setToken(userData.rtoken);
                        exceptionEntity.setMobile(userData.relate_mobile);
                        exceptionEntity.setAccountType(userData.accounttype);
                        exceptionEntity.setErrorMessage(failure.getMessage());
                        info.setExtObj(exceptionEntity);
                    }
                }
            }

            if (625 == code || 626 == code) {
                // Codes 625 and 626 also clear the saved password through MeLoginUtil.
                MeLoginUtil.clearPassword();
                return info;
            }

        } else if (result == null || !result.isSuccess() || (!allowEmptyEntity && result.getEntity() == null)) {
            info = new ImgoLoginExceptionInfo(-99991);
        }
        return info;
    }

    private void refreshLoadingState() {
        // With no view the call does nothing, but the flags keep their values, so the next refresh
        // with a view shows them correctly.
        LoginContracts.LoginPageView view = getView();
        if (view == null) {
            return;
        }

        // areaCodeLoading is left out, so fetching area codes never shows the spinner.
        view.setLoadingVisible(accountLoading
                || registerLoading
                || mobileLoading
                || mobileRegisterLoading
                || userInfoLoading
                || registerSmsLoading
                || thirdPartyLoading
                || smsSending
        );
    }

    /**
     * Clears the eight flags that drive the spinner and then pushes the result to the view.
     * areaCodeLoading and hasAreaCodes are not touched.
     */
    private void resetLoadingState() {
        accountLoading = false;
        registerLoading = false;
        mobileLoading = false;
        mobileRegisterLoading = false;
        userInfoLoading = false;
        registerSmsLoading = false;
        thirdPartyLoading = false;
        smsSending = false;
        refreshLoadingState();
    }

    public final void handleMeLoginException(MeLoginExceptionEntity entity) {
    }

    /**
     * Errors raised after the view is gone are dropped without notice.
     */
    private void showError(ImgoLoginExceptionInfo error) {
        LoginContracts.LoginPageView view = getView();
        if (view == null) {
            return;
        }

        view.showError(error);
    }

    /**
     * A static nested class, so it holds no hidden reference to the presenter. The weak reference
     * also lets the presenter be collected if destroy never runs.
     */
    static final class WeakLoginStateListener implements SessionManager.SessionListener {
        private Reference<LoginPresenter> presenterRef;

        public WeakLoginStateListener(LoginPresenter presenter) {
            presenterRef = new WeakReference<>(presenter);
        }

        public final void release() {
            // After release, presenterRef is null, so every later callback returns early.
            if (presenterRef != null) {
                presenterRef.clear();
                presenterRef = null;
            }
        }

        @Override
        public final void onSessionChanged(UserInfo user) {
            // Only a change to a logged-in user reaches the view. Logouts and null users are
            // ignored.
            if (user == null || !user.isLogined()) {
                return;
            }

            LoginPresenter presenter = presenterRef != null ? presenterRef.get() : null;
            if (presenter == null) {
                return;
            }

            LoginContracts.LoginPageView view = presenter.getView();
            if (view == null) {
                return;
            }

            TextUtils.isEmpty(user.relate_mobile);
            // Success is shown on any login seen by SessionManager, and not only on logins started
            // from this page.
            view.showLoginSuccess();
        }
    }
}
