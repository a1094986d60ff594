/*
 * Groups presenter-side and view-side contracts, plus SmsCodeProvider, which SmsCodePresenter
 * implements. SecondaryLoginView merges ErrorPresenter, ActionPresenter and MvpView. Its
 * implementer receives error, reset-success and SMS callbacks and also exposes title, right-button
 * and fragment controls, the host Context and a ResetPwdPresenter. ResetPwdView is a separate view
 * contract for the reset steps: verify code, reset form with a token, loading, messages and
 * errors.
 */
package com.cyvenor.loginlib.login;

import android.content.Context;

import com.cyvenor.loginlib.presenter.MvpView;
import com.cyvenor.loginlib.bean.ImgoLoginExceptionInfo;
import com.cyvenor.loginlib.bean.ImgoLoginSmsCode;
import com.cyvenor.loginlib.main.ResetPwdPresenter;

import java.util.List;

public final class LoginPresenters {

    public interface ExceptionPresenter {
        void onError(ImgoLoginExceptionInfo imgoLoginExceptionInfo);
    }

    public interface ActionPresenter extends ExceptionPresenter {
        void loadSmsCodes();

        void onSmsCodeReceived();

        void resetCheckMsg();
    }

    public interface ErrorPresenter extends ExceptionPresenter {
        void onResetSuccess();
    }

    public interface SecondaryLoginView extends ErrorPresenter, ActionPresenter, MvpView {
        ResetPwdPresenter getResetPwdPresenter();

        void resetState();

        void setRightButtonVisible(boolean visible);

        void setTitle(String title);

        void showMobileMsgFragment(String text);

        Context getHostContext();
    }

    public interface ResetPwdView extends MvpView {
        Context getContext();

        void refreshVerifyCode();

        void onSmsCodeReceived();

        void onCheckMsgSent();

        void showMessage(String message);

        ResetPwdPresenter getPresenter();

        void showLoading(boolean enabled);

        void showVerifyCodeFragment();

        void showResetFragment(String resetToken);

        void showError(ImgoLoginExceptionInfo info);

        void onResetSuccess();
    }

    public interface SmsCodeProvider {
        List<ImgoLoginSmsCode> getSmsCodes(Context context);
    }
}
