/*
 * Runs a reset-password flow. Each of the three public entry points validates its form, sets its
 * own running flag, shows loading and sends a network request with a callback object built from
 * this presenter. handleMessage routes message.what to one of three result handlers. Each handler
 * turns the result into an error through buildExceptionInfo and reports either that error or the
 * success to the view. In finally it clears all three flags and the result. The view and the
 * SmsCodePresenter provider are fetched on each use and may be null, so every access to them is
 * checked.
 */
package com.cyvenor.loginlib.main;

import android.os.Bundle;
import android.os.Message;

import com.cyvenor.loginlib.api.LoginApiService;
import com.cyvenor.loginlib.api.WeakResultCallback;
import com.cyvenor.loginlib.bean.ImgoLoginExceptionInfo;
import com.cyvenor.loginlib.bean.MeLoginExceptionEntity;
import com.cyvenor.loginlib.entity.ResetPwdEntity;
import com.cyvenor.loginlib.entity.UserInfo;
import com.cyvenor.loginlib.entity.UserLoginEntity;
import com.cyvenor.loginlib.entity.UserMobileCodeEntity;
import com.cyvenor.loginlib.entity.VerifySmsEntity;
import com.cyvenor.loginlib.f.EmailLoginForm;
import com.cyvenor.loginlib.f.LoginForm;
import com.cyvenor.loginlib.f.PhoneForm;
import com.cyvenor.loginlib.f.ResetPwdRequest;
import com.cyvenor.loginlib.f.SendMobileCodeRequest;
import com.cyvenor.loginlib.f.SimpleLoginForm;
import com.cyvenor.loginlib.f.VerifySmsRequest;
import com.cyvenor.loginlib.login.LoginPresenters.ResetPwdView;
import com.cyvenor.loginlib.login.MeLoginUtil;
import com.cyvenor.loginlib.login.SmsCodePresenter;
import com.cyvenor.loginlib.presenter.ProvidedPresenter;

/**
 * 登录和短信获取回调
 */
public class ResetPwdPresenter extends ProvidedPresenter<SmsCodePresenter, ResetPwdView> {

    /**
     * 验证码消息
     */
    public static final int MSG_MOBILE_CODE = 1;

    /**
     * 验证短信消息
     */
    public static final int MSG_VERIFY_SMS = 2;

    /**
     * 重置密码消息
     */
    public static final int MSG_RESET_PWD = 3;

    /**
     * 正在执行短信登录
     */
    private boolean smsLoginRunning;

    /**
     * 正在执行密码登录
     */
    private boolean passwordLoginRunning;

    /**
     * 正在执行密码重置
     */
    private boolean resetPwdRunning;

    /**
     * 构造函数
     *
     * @param provider 提供者
     * @param view     视图者
     */
    public ResetPwdPresenter(final SmsCodePresenter provider, final ResetPwdView view) {
        super(provider, view);
    }

    @Override
    protected void handleMessage(final Message message) {
        // An unknown what value falls to default and is ignored.
        switch (message.what) {
            case MSG_MOBILE_CODE:
                // The cast is unchecked in its type argument, so whoever sends MSG_MOBILE_CODE
                // must put a Result of UserMobileCodeEntity in obj.
                final WeakResultCallback.Result<UserMobileCodeEntity> result = (WeakResultCallback.Result<UserMobileCodeEntity>) message.obj;
                onMobileCodeResult(result);
                break;
            case MSG_VERIFY_SMS:
                final WeakResultCallback.Result<VerifySmsEntity> verifySmsResult = (WeakResultCallback.Result<VerifySmsEntity>) message.obj;
                onVerifySmsResult(verifySmsResult);
                break;
            case MSG_RESET_PWD:
                final WeakResultCallback.Result<ResetPwdEntity> resetPwdResult = (WeakResultCallback.Result<ResetPwdEntity>) message.obj;
                onResetPwdResult(resetPwdResult);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ResetPwdView view = getView();
        if (null == view) {
            return;
        }
        // The verify-code step is shown first whenever a view is attached.
        view.showVerifyCodeFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    /**
     * 密码登录
     *
     * @param v 提交表单
     */
    public void loginWithPassword(final EmailLoginForm v) {
        // On an invalid form, resetLoadingState clears every flag, including the flag of another
        // request that is already running.
        if (!validateResponse(v)) {
            resetLoadingState();
            return;
        }
        // The flag is set before the request is sent, so updateLoadingState shows loading at once;
        // the result handler clears it again.
        passwordLoginRunning = true;
        updateLoadingState();
        // 网络层
        LoginApiService.getInstance().requestMobileCodeSecondary(v.getAccount(), v.getPassword(), v.getEmail(), null, new SendMobileCodeRequest(ResetPwdPresenter.this));
    }


    /**
     * 短信登录
     *
     * @param v 提交表单
     */
    public void loginWithSmsCode(final PhoneForm v) {
        if (!validateResponse(v)) {
            resetLoadingState();
            return;
        }
        smsLoginRunning = true;
        updateLoadingState();
        // 网络层
        LoginApiService.getInstance().verifySmsCodeV2(v.getCountryCode(), v.getPhone(), new VerifySmsRequest(ResetPwdPresenter.this));
    }

    public void resetPassword(final SimpleLoginForm v) {
        if (!validateResponse(v)) {
            resetLoadingState();
            return;
        }
        resetPwdRunning = true;
        updateLoadingState();
        // 网络层
        LoginApiService.getInstance().resetPassword(v.getPassword(), v.getAccount(), new ResetPwdRequest(ResetPwdPresenter.this));
    }

    /**
     * 校验表单
     *
     * @param form 表单
     * @return 是否校验成功
     */
    private boolean validateResponse(final LoginForm form) {
        // A null form counts as invalid and gets the same fixed local error code as a form that
        // fails isValid.
        final boolean valid = null != form && form.isValid();
        if (!valid) {
            // 构造错误码
            showError(new ImgoLoginExceptionInfo(-99992));
        }
        return valid;
    }

    /**
     * 设置是否为加载状态
     */
    private void updateLoadingState() {
        final ResetPwdView view = getView();
        if (null == view) {
            return;
        }
        // 表单中有任何一个子项处于加载中 即Loading效果
        view.showLoading(smsLoginRunning || resetPwdRunning || passwordLoginRunning);
    }

    /**
     * 重置状态
     */
    private void resetLoadingState() {
        // The chained assignment clears all three flags, then the view is refreshed so loading
        // hides unless it has already detached.
        smsLoginRunning = passwordLoginRunning = resetPwdRunning = false;
        updateLoadingState();
    }

    /**
     * 构建异常信息
     *
     * @param result           结果
     * @param allowEmptyEntity 是否允许结果内容为空
     * @return 异常信息
     */
    private ImgoLoginExceptionInfo buildExceptionInfo(final WeakResultCallback.Result result, final boolean allowEmptyEntity) {
        // A Failure always yields an error carrying its code and message. A null result, a result
        // that is not successful, or a null entity when allowEmptyEntity is false yields the
        // generic local code. Any other result gives null, which means success. All three callers
        // pass true, so a successful result with an empty entity is accepted.
        ImgoLoginExceptionInfo errorInfo = null;
        if (result instanceof WeakResultCallback.Failure) {
            final WeakResultCallback.Failure failure = (WeakResultCallback.Failure) result;
            final int errorCode = failure.getCode();
            errorInfo = new ImgoLoginExceptionInfo(errorCode, failure.getMessage());
            // For codes 623 and 624, when the entity is a UserLoginEntity with non-null data, the
            // token, mobile, account type and message are attached to the error as its ext object
            // for the view to read.
            if (623 == errorCode || 624 == errorCode) {
                final Object entity = result.getEntity();
                if (null != entity && entity instanceof UserLoginEntity) {
                    final UserInfo userInfo = ((UserLoginEntity) entity).data;
                    if (null != userInfo) {
                        final MeLoginExceptionEntity exceptionEntity = new MeLoginExceptionEntity();
                        exceptionEntity.setCode(errorCode);
                        exceptionEntity.setToken(userInfo.rtoken);
                        exceptionEntity.setMobile(userInfo.relate_mobile);
                        exceptionEntity.setAccountType(userInfo.accounttype);
                        exceptionEntity.setErrorMessage(failure.getMessage());
                        errorInfo.setExtObj(exceptionEntity);
                    }
                }
            }
            // Codes 625 and 626 also clear the stored password through MeLoginUtil; the error is
            // still returned and shown.
            if (625 == errorCode || 626 == errorCode) {
                MeLoginUtil.clearPassword();
            }
        } else if (null == result || !result.isSuccess() || !allowEmptyEntity && null == result.getEntity()) {
            errorInfo = new ImgoLoginExceptionInfo(-99991);
        }
        return errorInfo;
    }

    /**
     * 显示异常信息
     *
     * @param info 异常信息
     */
    private void showError(final ImgoLoginExceptionInfo info) {
        final ResetPwdView view = getView();
        if (null == view) {
            return;
        }
        view.showError(info);
    }

    /**
     * 获取验证码结果
     *
     * @param result 结果
     */
    private void onMobileCodeResult(final WeakResultCallback.Result<UserMobileCodeEntity> result) {
        // finally runs on every path, early returns included, so loading always ends and the
        // result is cleared even when the view is gone.
        try {
            ImgoLoginExceptionInfo errorInfo = buildExceptionInfo(result, true);
            if (null != errorInfo) {
                showError(errorInfo);
                return;
            }
            final ResetPwdView view = getView();
            if (null == view) {
                return;
            }
            view.onCheckMsgSent();
        } finally {
            resetLoadingState();
            if (null != result) {
                result.clear();
            }
        }
    }

    /**
     * 验证短信验证码结果
     *
     * @param result 结果
     */
    private void onVerifySmsResult(final WeakResultCallback.Result<VerifySmsEntity> result) {
        try {
            final ImgoLoginExceptionInfo errorInfo = buildExceptionInfo(result, true);
            if (null != errorInfo) {
                showError(errorInfo);
                return;
            }
            final ResetPwdView view = getView();
            if (null == view) {
                return;
            }

            // Without a provider the received token has nowhere to go, so the method returns and
            // only the finally block runs.
            final SmsCodePresenter provider = getProvider();
            if (null == provider) {
                return;
            }
            // onSmsCodeReceived fires only when the entity carries data, after its rtoken has been
            // passed to the provider.
            if (null != result.getEntity() && null != result.getEntity().data) {
                // result cannot be null here, because a null result makes buildExceptionInfo
                // return an error and the method has already returned above.
                provider.setText(result.getEntity().data.rtoken);
                view.onSmsCodeReceived();
            }
        } finally {
            resetLoadingState();
            if (null != result) {
                result.clear();
            }
        }
    }

    /**
     * Same shape as the other result handlers: an error is shown, otherwise onResetSuccess is
     * called, and in every case the flags and the result are cleared.
     */
    private void onResetPwdResult(final WeakResultCallback.Result<ResetPwdEntity> result) {
        try {
            final ImgoLoginExceptionInfo errorInfo = buildExceptionInfo(result, true);
            if (null != errorInfo) {
                showError(errorInfo);
                return;
            }
            final ResetPwdView view = getView();
            if (null == view) {
                return;
            }
            view.onResetSuccess();
        } finally {
            resetLoadingState();
            if (null != result) {
                result.clear();
            }
        }
    }
}
