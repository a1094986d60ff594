/*
 * Shows the phone login screen: a phone field with a selectable code list, a second code field, a
 * login button, links to message login and password reset, and a row of third-party login modes.
 * The host and presenter are found through the base class, and setup stops early if either is
 * missing, so later fields can stay null and each handler checks them. A text listener keeps the
 * button's checked state in step with the fields. A click on a checked button builds a
 * MobileLoginForm for the presenter.
 */
package com.cyvenor.loginlib.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvenor.loginlib.R;
import com.cyvenor.loginlib.app.BaseApplication;
import com.cyvenor.loginlib.bean.ImgoLoginExceptionInfo;
import com.cyvenor.loginlib.entry.LoginSDK;
import com.cyvenor.loginlib.f.MobileLoginForm;
import com.cyvenor.loginlib.login.LoginModeContract;
import com.cyvenor.loginlib.login.LoginContracts;
import com.cyvenor.loginlib.login.LoginDataStore;
import com.cyvenor.loginlib.thirdparty.LoginByQQ;
import com.cyvenor.loginlib.thirdparty.LoginByWeChat;
import com.cyvenor.loginlib.thirdparty.LoginByWeibo;
import com.cyvenor.loginlib.thirdparty.ThirdPartyAppLogin;
import com.cyvenor.loginlib.utils.NetworkUtils;
import com.cyvenor.loginlib.utils.ToastUtil;
import com.cyvenor.loginlib.widget.RoundRectCheckButton;
import com.cyvenor.loginlib.widget.form.OnContentTextChangedListener;
import com.cyvenor.loginlib.widget.form.PasswordInputView;
import com.cyvenor.loginlib.widget.form.SmsCodeView;

import java.util.List;

public final class ImgoLoginFragmentMobile
        extends ImgoLoginFragmentBase
        implements View.OnClickListener, LoginContracts.ResultView {

    public static final String TAG = "ImgoLoginFragmentMobile";
    private View bottomLayout;
    private LoginModeContract.ModeView loginModeLayout;
    private View messageView;
    /**
     * Package-visible; set in initViews and cleared in onDestroyView.
     */
    SmsCodeView accountLayout;
    PasswordInputView passwordLayout;
    RoundRectCheckButton loginButton;
    private View forgetPwdView;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's XML layout parameters are not resolved against
        // the container.
        View rootView = inflater.inflate(R.layout.fragment_imgo_login_mobile, null);
        initViews(rootView, savedInstanceState);
        return rootView;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData(savedInstanceState);
    }

    protected final void initViews(View rootView, Bundle savedInstanceState) {
        final LoginContracts.LoginPageView loginPageView = getLoginHost();
        if (null == loginPageView) {
            return;
        }
        loginPageView.setTitle(getString(R.string.imgo_login_title_login_mobile));
        loginPageView.setRightButtonVisible(true);

        final LoginPresenter presenter = getPresenter();
        if (null == presenter) {
            return;
        }
        // Each time the view is built, the agreement is reset to unchecked and any saved
        // registration info is cleared before the widgets are bound.
        presenter.setAgreementChecked(false);

        final LoginDataStore ms = getDataStore();
        if (null == ms) {
            return;
        }
        ms.clearRegisterInfo();

        accountLayout = (SmsCodeView) rootView.findViewById(R.id.accountLayout);
        accountLayout.setSmsCodeEnabled(true);
        passwordLayout = rootView.findViewById(R.id.passwordLayout);
        passwordLayout.setEyeEnabled(false);
        messageView = rootView.findViewById(R.id.tvMessage);
        messageView.setOnClickListener(this);
        forgetPwdView = rootView.findViewById(R.id.tvForgetPwd);
        forgetPwdView.setOnClickListener(this);
        loginButton = (RoundRectCheckButton) rootView.findViewById(R.id.btnLogin);
        loginButton.setOnClickListener(this);
        OnContentTextChangedListener contentListener = new OnContentTextChangedListener() {

            @Override
            public void onContentTextChanged(String s) {
                // Does nothing once onDestroyView has cleared the widgets.
                if ((null == loginButton) || (null == accountLayout) ||
                        (null == passwordLayout)) {
                    return;
                }
                // A hidden field counts as filled. Example: with both fields visible, phone
                // "13800000000" typed and the second field empty, needPassword is true, so the
                // button stays unchecked until that field gets text.
                boolean needAccount = (View.VISIBLE == accountLayout.getVisibility()) &&
                        TextUtils.isEmpty(accountLayout.getContentText());
                boolean needPassword = (View.VISIBLE == passwordLayout.getVisibility()) &&
                        TextUtils.isEmpty(passwordLayout.getContentText());
                loginButton.setChecked(!needAccount && !needPassword);
            }
        };
        accountLayout.setOnContentTextChangedListener(contentListener);
        passwordLayout.setOnContentTextChangedListener(contentListener);

        bottomLayout = rootView.findViewById(R.id.btmLayout);
        loginModeLayout = bottomLayout.findViewById(R.id.loginModeLayout);
        LoginSDK loginSDK = LoginSDK.getInstance();
        // The column count comes from the LoginSDK instance, while the modes themselves are set in
        // initData from the data store.
        List<Integer> loginMods = loginSDK.getLoginModel();
        loginModeLayout.setColumnNum(loginMods.size());
        loginModeLayout.setOnModeClickedListener(new LoginModeContract.OnModeClickedListener() {

            @Override
            public void onModeClicked(int j) {
                onLoginModeSelected(j);
            }
        });
    }

    protected final void initData(Bundle savedInstanceState) {
        // Runs before the presenter checks because it needs only the account view and the data
        // store.
        updateSmsCodeList();

        final LoginPresenter presenter = getPresenter();
        if (null == presenter) {
            return;
        }

        final LoginDataStore ms = getDataStore();
        if (null == ms) {
            return;
        }

        if ((null == bottomLayout) || (null == loginModeLayout)) {
            return;
        }

        List<Integer> loginModes = ms.getLoginModels();
        // With no modes from the data store, the whole bottom row is hidden rather than shown
        // empty.
        if ((null == loginModes || loginModes.isEmpty())) {
            bottomLayout.setVisibility(View.GONE);
        } else {
            loginModeLayout.setModeList(loginModes);
        }
    }

    @Override
    public final void onDestroyView() {
        // Widgets are cleared and listeners detached before the fields are nulled, so handlers
        // that still run see null and return; super is called last.
        if (null != accountLayout) {
            accountLayout.clear();
            accountLayout = null;
        }
        if (null != passwordLayout) {
            passwordLayout.clear();
            passwordLayout = null;
        }
        if (null != messageView) {
            messageView.setOnClickListener(null);
            messageView = null;
        }
        if (null != forgetPwdView) {
            forgetPwdView.setOnClickListener(null);
            forgetPwdView = null;
        }
        if (null != loginButton) {
            loginButton.setOnClickListener(null);
            loginButton = null;
        }
        bottomLayout = null;
        if (null != loginModeLayout) {
            loginModeLayout.release();
            loginModeLayout = null;
        }

        super.onDestroyView();
    }

    @Override
    public final void onResume() {
        super.onResume();
        getLoginHost();
    }

    /*
     * Interfaces
     */

    @Override
    public final void onClick(View v) {
        // Dispatches by view id; clicks from other views are ignored.
        int viewID = v.getId();
        if (R.id.tvMessage == viewID) {
            onMessageClick();
        } else if (R.id.tvForgetPwd == viewID) {
            onForgetPwdClick();
        } else if (R.id.btnLogin == viewID) {
            onLoginClick();
        }
    }

    @Override
    public final void showError(ImgoLoginExceptionInfo exceptionInfo) {
        super.showError(exceptionInfo);
    }

    @Override
    public final void updateSmsCodeList() {
        if (null == accountLayout) {
            return;
        }

        final LoginDataStore ms = getDataStore();
        if (null == ms) {
            return;
        }

        // The code list is read with the application context rather than this fragment's context.
        accountLayout.setSmsCodeList(ms.getSmsCodes(BaseApplication.getContext()));
    }

    /*
     * Helpers
     */

    private void onMessageClick() {
        final LoginContracts.LoginPageView loginPageView = getLoginHost();
        if (null == loginPageView) {
            return;
        }
        // The current phone text is passed on, and the message screen receives it only if it is
        // non-empty.
        loginPageView.showMobileMsgFragment(accountLayout.getContentText());
    }

    private void onForgetPwdClick() {
        final LoginPresenter presenter = getPresenter();
        if (null == presenter) {
            return;
        }
        presenter.openResetPassword();
    }

    private void onLoginClick() {
        // The checked state acts as the enabled state, so a click while a required field is empty
        // does nothing.
        if ((null == loginButton) || !loginButton.isChecked() ||
                (null == accountLayout) || (null == passwordLayout)) {
            return;
        }

        final LoginPresenter presenter = getPresenter();
        if (null == presenter) {
            return;
        }

        final MobileLoginForm form = new MobileLoginForm();
        // The form gets the phone text, the code chosen in the account view as the nonce, and the
        // second field's text as the SMS code.
        form.setPhone(accountLayout.getContentText());
        form.setNonce(accountLayout.getSmsCode());
        form.setSmsCode(passwordLayout.getContentText());
        presenter.loginWithAccount(form);
    }

    private void onLoginModeSelected(int mode) {
        // Without a network a toast is shown and no mode is started.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            ToastUtil.showToastShort(getActivity().getString(R.string.network_unavaiLable));
            return;
        }

        final LoginPresenter presenter = getPresenter();
        if (null == presenter) {
            return;
        }

        final LoginContracts.LoginPageView loginPageView = getLoginHost();
        if (null == loginPageView) {
            return;
        }

        // Mode 2 goes to the host's onLegacyReset; 3, 4 and 5 pick WeChat, QQ and Weibo; any other
        // value does nothing.
        if (2 == mode) {
            loginPageView.onLegacyReset();
            return;
        }

        ThirdPartyAppLogin app = null;
        switch (mode) {
            case 3:
                app = new LoginByWeChat();
                break;
            case 4:
                app = new LoginByQQ();
                break;
            case 5:
                app = new LoginByWeibo();
                break;
        }
        if (null == app) {
            return;
        }
        // The third-party helper gets the hosting activity before the presenter starts the login
        // with it.
        app.setHostActivity(getActivity());
        presenter.loginWithThirdParty(app);
    }

}
