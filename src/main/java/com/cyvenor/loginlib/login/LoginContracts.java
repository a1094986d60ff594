/*
 * Declares the view and data contracts for the login screens. The view interfaces form a hierarchy
 * rooted at ExceptionListener, so every view role can report an error through showError.
 * LoginPageView merges all of them with MvpView, so one implementer serves every role.
 * LoginDataSource is the data side, implemented by LoginDataStore; the views and presenters read
 * lock flags, form fields, register info and login history from it.
 */
package com.cyvenor.loginlib.login;

import android.content.Context;

import com.cyvenor.loginlib.presenter.MvpView;
import com.cyvenor.loginlib.bean.ImgoLoginExceptionInfo;
import com.cyvenor.loginlib.bean.ImgoLoginHistory;
import com.cyvenor.loginlib.bean.ImgoLoginSmsCode;
import com.cyvenor.loginlib.bean.ImgoRegisterInfo;
import com.cyvenor.loginlib.main.LoginPresenter;

import java.util.List;

public final class LoginContracts {

    /**
     * Base for views that can refresh the SMS code list; AccountView and ResultView, and through
     * AccountView also RegisterView and NavigationView, inherit it.
     */
    public interface LoadingView extends ExceptionListener {
        void updateSmsCodeList();
    }

    public interface AccountView extends LoadingView {
        void clearCheckMsg();

        void resetCheckMsg();
    }

    public interface RegisterView extends AccountView {
        void saveRegisterInfo();

        void submitRegister();

        void submitRegisterWithPicCode();
    }

    public interface NavigationView extends AccountView {
    }

    public interface CaptchaView extends ExceptionListener {
    }

    public interface ErrorHandlingView extends ExceptionListener {
    }

    public interface ExceptionView extends ExceptionListener {
    }

    public interface ResultView extends LoadingView {
    }

    public interface ExceptionListener {
        void showError(ImgoLoginExceptionInfo info);
    }

    /**
     * getSmsCodes takes a Context so an implementation can read string resources when it has no
     * stored list.
     */
    public interface LoginDataSource {
        boolean isLoginLocked();

        boolean isRegisterLocked();

        boolean isRegisterCaptchaEnabled();

        String getAccount();

        void setAccount(String account);

        String getNickname();

        void setNickname(String nickname);

        String getMobile();

        void setMobile(String mobile);

        String getSmsCode();

        void setSmsCode(String smsCode);

        String getPassword();

        void setPassword(String password);

        ImgoRegisterInfo getRegisterInfo();

        void clearRegisterInfo();

        ImgoLoginHistory getLoginHistory();

        void saveLoginHistory(ImgoLoginHistory imgoLoginHistory);

        List<Integer> getLoginModels();

        List<ImgoLoginSmsCode> getSmsCodes(Context context);

        void setSmsCodes(List<ImgoLoginSmsCode> list);
    }

    /**
     * Adds the page-level operations (title, loading indicator, right button, fragment switching
     * and the presenter) on top of the merged view roles.
     */
    public interface LoginPageView extends ExceptionView, ErrorHandlingView, NavigationView, ResultView, RegisterView, CaptchaView, MvpView {
        Context getHostContext();

        LoginPresenter getPresenter();

        void setTitle(String title);

        void setLoadingVisible(boolean visible);

        void setRightButtonVisible(boolean visible);

        void showLoginSuccess();

        @Deprecated
        void onLegacyRelease();

        @Deprecated
        void onLegacyReset();

        void showMobileFragment();

        void showMobileMsgFragment(String text);

        void showRegisterMobileFragment(boolean flag);

        void showRegisterPwdFragment();
    }
}
