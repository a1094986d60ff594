package com.cyvenor.loginlib.login;

import android.content.Context;

import com.cyvenor.loginlib.presenter.MvpView;
import com.cyvenor.loginlib.bean.ImgoLoginExceptionInfo;
import com.cyvenor.loginlib.bean.ImgoLoginSmsCode;
import com.cyvenor.loginlib.main.SecondaryPresenter;

import java.util.List;

public final class LoginPresenters {

    public interface ExceptionPresenter {
        void showError(ImgoLoginExceptionInfo imgoLoginExceptionInfo);
    }

    public interface ActionPresenter extends ExceptionPresenter {
        void onLoginAction();

        void onRegisterAction();

        void onResetAction();
    }

    public interface ErrorPresenter extends ExceptionPresenter {
        void onErrorDismissed();
    }

    public interface SecondaryLoginView extends ErrorPresenter, ActionPresenter, MvpView {
        SecondaryPresenter getSecondaryPresenter();

        void resetState();

        void setRightButtonVisible(boolean visible);

        void setTitle(String title);

        void showMobileMsgFragment(String text);

        Context getHostContext();
    }

    public interface SmsCodeProvider {
        List<ImgoLoginSmsCode> getSmsCodes(Context context);
    }
}
