/*
 * Hosts the password reset flow: it shows one reset fragment at a time in contentFrame and
 * forwards presenter callbacks to it. onCreate builds the views first, then creates a
 * ResetPwdPresenter from a new SmsCodePresenter and this activity as its view. Fragments reach
 * that presenter back through getPresenter via their base class. Callbacks check the current
 * fragment's type before forwarding. refreshVerifyCode reaches any ActionPresenter,
 * onSmsCodeReceived and onCheckMsgSent reach only ImgoPwdFragmentVerifyCode, and onResetSuccess
 * reaches only ImgoPwdFragmentReset before the activity finishes. onDestroy destroys the presenter
 * and drops it.
 */
package com.cyvenor.loginlib.main;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.cyvenor.loginlib.R;
import com.cyvenor.loginlib.bean.ImgoLoginExceptionInfo;
import com.cyvenor.loginlib.login.LoginContracts;
import com.cyvenor.loginlib.login.LoginPresenters;
import com.cyvenor.loginlib.login.SmsCodePresenter;
import com.cyvenor.loginlib.utils.CompatAPI;
import com.cyvenor.loginlib.utils.ToastUtil;
import com.cyvenor.loginlib.utils.UserInterfaceHelper;
import com.cyvenor.loginlib.widget.CustomizeTitleBar;

/**
 * 重置密码
 */

public class ImgoResetPwdActivity extends AppCompatActivity implements LoginPresenters.ResetPwdView {
    /**
     * Hidden in initViews and shown or hidden only through showLoading.
     */
    private View loadingFrame;
    private CustomizeTitleBar titleBar;
    /**
     * Created in onCreate and nulled in onDestroy. After that, fragments calling getPresenter get
     * null and return without acting.
     */
    private ResetPwdPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imgo_reset_pwd);
        CompatAPI.changeStatusBar(this);
        initViews();
        // The presenter's onCreate runs last, so the title bar and loading frame already exist for
        // any view callback it makes.
        initPresenter(savedInstanceState);
    }

    protected void initViews() {
        titleBar = (CustomizeTitleBar) findViewById(R.id.titleBar);
        titleBar.setLeftIcon(R.drawable.icon_back_selector);
        titleBar.setStyle((byte) 5, 0);
        titleBar.setOnComponentClickListener(new CustomizeTitleBar.OnComponentClickListener() {
            @Override
            public void onComponentClick(View view, byte id) {
                if (1 == id) {
                    finish();
                }
            }
        });
        titleBar.setTitleText(R.string.me_login_forget_password);
        loadingFrame = findViewById(R.id.loadingFrame);
        UserInterfaceHelper.setVisibility(loadingFrame, View.GONE);
    }

    protected void initPresenter(Bundle savedInstanceState) {
        presenter = new ResetPwdPresenter(new SmsCodePresenter(), this);
        presenter.onCreate(savedInstanceState);
    }

    /**
     * The fragment replaces whatever occupies contentFrame. Both callers in this class pass false,
     * so these steps never go on the back stack. commitAllowingStateLoss lets the commit go
     * through even after state is saved, at the cost of the change being lost if the activity is
     * restored.
     */
    private void replaceFragment(ImgoResetPwdFragmentBase fragment, String tag, boolean addToBackStack) {
        FragmentManager manager;
        FragmentTransaction transaction;
        manager = getSupportFragmentManager();
        transaction = manager.beginTransaction();
        transaction.replace(R.id.contentFrame, fragment, tag);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * Returns null when there is no manager, no fragment in contentFrame, or a fragment of another
     * type; callers treat null as nothing to notify.
     */
    private ImgoResetPwdFragmentBase getCurrentFragment() {
        FragmentManager manager;
        Fragment fragment;
        ImgoResetPwdFragmentBase pwdFragmentBase;

        manager = getSupportFragmentManager();
        if (null == manager) {
            return null;
        }

        fragment = manager.findFragmentById(R.id.contentFrame);
        pwdFragmentBase = null;
        if (null != fragment) {
            if (!(fragment instanceof ImgoResetPwdFragmentBase)) {
                return null;
            }
            pwdFragmentBase = (ImgoResetPwdFragmentBase) fragment;
        }
        return pwdFragmentBase;
    }

    @Override
    public Context getContext() {
        // Fragments resolve this activity through getContext and check it for ResetPwdView.
        return this;
    }

    @Override
    public void refreshVerifyCode() {
        ImgoResetPwdFragmentBase fragmentBase;
        LoginPresenters.ActionPresenter loadingView;

        fragmentBase = getCurrentFragment();
        if (null == fragmentBase) {
            return;
        }

        // Unlike the two callbacks below, this one reaches any ActionPresenter, not only
        // ImgoPwdFragmentVerifyCode.
        if (!(fragmentBase instanceof LoginPresenters.ActionPresenter)) {
            return;
        }

        loadingView = (LoginPresenters.ActionPresenter) fragmentBase;
        loadingView.loadSmsCodes();
    }

    @Override
    public void onSmsCodeReceived() {
        ImgoResetPwdFragmentBase fragmentBase;
        LoginPresenters.ActionPresenter loadingView;

        fragmentBase = getCurrentFragment();
        if (null == fragmentBase) {
            return;
        }

        if (!(fragmentBase instanceof ImgoPwdFragmentVerifyCode)) {
            return;
        }

        loadingView = (LoginPresenters.ActionPresenter) fragmentBase;
        loadingView.onSmsCodeReceived();
    }

    @Override
    public void onCheckMsgSent() {
        ImgoResetPwdFragmentBase fragmentBase;
        LoginPresenters.ActionPresenter loadingView;

        fragmentBase = getCurrentFragment();
        if (null == fragmentBase) {
            return;
        }

        if (!(fragmentBase instanceof ImgoPwdFragmentVerifyCode)) {
            return;
        }

        // The toast shows only when the verify fragment is current, then its check input is reset.
        ToastUtil.showToastShort(R.string.imgo_login_toast_check_msg_send);
        loadingView = (LoginPresenters.ActionPresenter) fragmentBase;
        loadingView.resetCheckMsg();
    }

    /**
     * Messages passed here are dropped; errors reach the user through showError.
     */
    @Override
    public void showMessage(String message) {

    }

    @Override
    public ResetPwdPresenter getPresenter() {
        return presenter;
    }

    @Override
    public void showLoading(boolean enabled) {
        if (null == loadingFrame) {
            return;
        }
        // This is a no-op before initViews has found the frame.
        loadingFrame.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showVerifyCodeFragment() {
        ImgoPwdFragmentVerifyCode pwdFragmentVerifyCode;
        pwdFragmentVerifyCode = new ImgoPwdFragmentVerifyCode();
        replaceFragment(pwdFragmentVerifyCode, ImgoPwdFragmentVerifyCode.TAG, false);
    }

    @Override
    public void showResetFragment(String resetToken) {
        ImgoPwdFragmentReset pwdFragmentReset;
        pwdFragmentReset = new ImgoPwdFragmentReset();
        Bundle bundle;
        bundle = new Bundle();
        // The token travels in the fragment's arguments, which the framework keeps with the
        // fragment, and ImgoPwdFragmentReset reads it back in submitReset. The tag is the class
        // name, while the verify step uses its TAG field.
        bundle.putString(ImgoPwdFragmentReset.RESET_TOKEN_KEY, resetToken);
        pwdFragmentReset.setArguments(bundle);
        replaceFragment(pwdFragmentReset, ImgoPwdFragmentReset.class.getName(), false);
    }

    @Override
    public void showError(ImgoLoginExceptionInfo info) {
        String message;
        int code;
        ImgoResetPwdFragmentBase fragmentBase;

        // No toast or fragment callback is made once the activity is finishing.
        if (isFinishing()) {
            return;
        }

        code = info.getCode();
        message = info.getMessage();
        // A non-empty server message takes precedence; otherwise the code picks a local string.
        // For example, CHECK_CODE_PIC with an empty message shows the picture-code string, and any
        // unlisted code shows the unknown-error string.
        if (TextUtils.isEmpty(message)) {
            int resId;
            switch (code) {
                case ImgoLoginExceptionInfo.ErrorCode.CHECK_CODE_PIC:
                    resId = R.string.imgo_login_toast_error_check_code_pic;
                    break;
                case ImgoLoginExceptionInfo.ErrorCode.REQ_PARAM_INVALID:
                    resId = R.string.imgo_login_toast_error_param_invalid;
                    break;
                default:
                    resId = R.string.imgo_login_toast_error_unknown;
                    break;
            }
            message = getString(resId);
        }
        ToastUtil.showToastShort(message);

        fragmentBase = getCurrentFragment();
        if (null == fragmentBase) {
            return;
        }
        // After the toast, the current fragment gets the same info; the base onError does nothing.
        fragmentBase.onError(info);
    }

    @Override
    public void onResetSuccess() {
        ImgoResetPwdFragmentBase fragmentBase;
        LoginPresenters.ErrorPresenter errorPresenter;
        fragmentBase = getCurrentFragment();
        if (null == fragmentBase) {
            return;
        }

        if (!(fragmentBase instanceof ImgoPwdFragmentReset)) {
            return;
        }

        // The order is toast, then the fragment's onResetSuccess, then finish.
        ToastUtil.showToastShort(getString(R.string.me_login_reset_pwd_success));
        errorPresenter = (LoginPresenters.ErrorPresenter) fragmentBase;
        errorPresenter.onResetSuccess();
        finish();
    }

    @Override
    public void finish() {
        // super.finish runs first, then the soft keyboard is hidden using the focused view's
        // window token, if a focused view with a token exists.
        super.finish();
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (null != inputMethodManager) {
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (null != presenter) {
            // The presenter is destroyed before super.onDestroy, and nulling it makes later
            // getPresenter calls return null.
            presenter.destroy();
            presenter = null;
        }
        super.onDestroy();
    }
}
