/*
 * Hosts the phone login and registration flow: a title bar, a loading overlay, and one
 * ImgoLoginFragmentBase at a time in the container frame. A LoginPresenter built in initData
 * receives lifecycle and activity-result calls. It talks back through the LoginPageView methods,
 * which either swap fragments or pass the call to the current fragment when that fragment
 * implements the matching contract. Lock and captcha flags held statically in LoginDataStore are
 * reset on each creation and set again by showError. Screens other than the mobile login can be
 * put on the back stack, so back returns to the previous screen.
 */
package com.cyvenor.loginlib.main;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.cyvenor.loginlib.R;
import com.cyvenor.loginlib.bean.ImgoLoginExceptionInfo;
import com.cyvenor.loginlib.bean.MeLoginExceptionEntity;
import com.cyvenor.loginlib.dialog.CommonExceptionDialog;
import com.cyvenor.loginlib.login.LoginContracts;
import com.cyvenor.loginlib.login.LoginDataStore;
import com.cyvenor.loginlib.utils.CompatAPI;
import com.cyvenor.loginlib.utils.ToastUtil;
import com.cyvenor.loginlib.utils.UserInterfaceHelper;
import com.cyvenor.loginlib.widget.CustomizeTitleBar;

public final class ImgoLoginActivity extends AppCompatActivity
        implements LoginContracts.LoginPageView {

    private CustomizeTitleBar titleBar;
    private View loadingView;

    /**
     * Filled from the "isNewUserLogin" intent extra in initData; it stays false when the extra is
     * absent or there is no intent.
     */
    private boolean newUserLogin = false;
    private LoginPresenter presenter;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imgo_login);
        CompatAPI.changeStatusBar(this);
        // Views are bound before initData, so any view call the presenter makes from its onCreate
        // finds the title bar and overlay in place.
        initViews(savedInstanceState);
        initData(savedInstanceState);
    }

    protected final void initViews(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.titleBar);
        titleBar.setLeftIcon(R.drawable.icon_back_selector);
        titleBar.setOnComponentClickListener(new CustomizeTitleBar.OnComponentClickListener() {

            @Override
            public void onComponentClick(View view, byte type) {
                // 1: left button, 3: right button
                if (1 == type) {
                    // The superclass back handling is called directly; if it throws, the stack
                    // trace is printed and the activity is closed with finish instead.
                    try {
                        ImgoLoginActivity.super.onBackPressed();
                    } catch (Exception e) {
                        e.printStackTrace();
                        finish();
                    }

                } else if (3 == type) {
                    showRegisterMobileIfIdle();
                }
            }
        });
        // Component 3 is the right-hand button, cast to TextView; its text gets a fake bold only
        // when the title bar returns a component for that id.
        TextView tvRightBtn = (TextView) titleBar.getComponent((byte) 3);
        if (tvRightBtn != null) {
            tvRightBtn.getPaint().setFakeBoldText(true);
        }

        loadingView = findViewById(R.id.loadingFrame);
        // The overlay starts hidden; its visibility is also what showRegisterMobileIfIdle checks
        // before it reacts to the right button.
        loadingView.setVisibility(View.GONE);
    }

    protected final void initData(Bundle savedInstanceState) {
        // These flags are set on the LoginDataStore class, not on an instance, so they outlive
        // this activity; resetting them here clears any lock that showError set in an earlier
        // instance.
        LoginDataStore.setLoginLocked(false);
        LoginDataStore.setRegisterLocked(false);
        LoginDataStore.setRegisterCaptchaEnabled(true);

        if (null != getIntent()) {
            newUserLogin = getIntent().getBooleanExtra("isNewUserLogin", false);
        }

        // The presenter gets a fresh data store and this activity as its view; fragments reach
        // both through getPresenter and the presenter's getProvider.
        presenter = new LoginPresenter(new LoginDataStore(), this);
        presenter.onCreate(savedInstanceState);
    }

    @Override
    protected final void onResume() {
        super.onResume();
        if (null != presenter) {
            presenter.onResume();
        }
    }

    @Override
    protected final void onDestroy() {
        // The title bar is dropped first, so setTitle and setRightButtonVisible do nothing if
        // called during teardown; the presenter is destroyed and cleared, so onResume and
        // onActivityResult skip it from then on.
        titleBar = null;
        if (null != presenter) {
            presenter.destroy();
            presenter = null;
        }
        super.onDestroy();
    }

    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The presenter sees the result before super, which then dispatches it to the fragments.
        if (null != presenter) {
            presenter.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /* LoginPageView */

    @Override
    public final Context getHostContext() {
        return this;
    }

    @Override
    public final LoginPresenter getPresenter() {
        return presenter;
    }

    @Override
    public final void setTitle(String string) {
        if (null == titleBar) {
            return;
        }
        // A null title is shown as an empty string rather than passed to the title bar.
        if (null == string) {
            string = "";
        }
        titleBar.setTitleText(string);
    }

    @Override
    public final void setRightButtonVisible(boolean visible) {
        if (null == titleBar) {
            return;
        }
        titleBar.setComponentVisibility((byte) 3, visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void setLoadingVisible(boolean visible) {
        if (null == loadingView) {
            return;
        }
        loadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns the fragment in the container frame, or null when there is none or it is not an
     * ImgoLoginFragmentBase; the forwarding methods below then do nothing.
     */
    private ImgoLoginFragmentBase getCurrentFragment() {
        FragmentManager fManager = getSupportFragmentManager();
        if (null == fManager) {
            return null;
        }

        Fragment fragment = fManager.findFragmentById(R.id.containerFrame);
        if (null == fragment) {
            return null;
        }

        if (!(fragment instanceof ImgoLoginFragmentBase)) {
            return null;
        }
        return ((ImgoLoginFragmentBase) fragment);
    }

    private void replaceFragment(ImgoLoginFragmentBase newFragment, String newTag, boolean backStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.containerFrame, newFragment, newTag);
        if (backStack) {
            transaction.addToBackStack(null);
        }
        // commitAllowingStateLoss lets a swap requested after the state was saved go ahead instead
        // of throwing, with the risk that the swap is lost if the activity is later restored.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public final void showMobileFragment() {
        // If the mobile login is already shown nothing happens, so repeated calls do not recreate
        // it; otherwise it replaces the current fragment with no back-stack entry.
        ImgoLoginFragmentBase currFragment = getCurrentFragment();
        if ((null != currFragment) &&
                (currFragment instanceof ImgoLoginFragmentMobile)) {
            return;
        }
        replaceFragment(new ImgoLoginFragmentMobile(),
                ImgoLoginFragmentMobile.TAG,
                false);
    }

    @Override
    public final void showRegisterMobileFragment(boolean backstack) {
        // The caller decides whether back returns to the previous screen; the title bar's right
        // button passes true.
        ImgoLoginFragmentBase currentFragment = getCurrentFragment();
        if ((null != currentFragment) &&
                (currentFragment instanceof ImgoLoginFragmentRegisterMobile)) {
            return;
        }
        replaceFragment(new ImgoLoginFragmentRegisterMobile(),
                ImgoLoginFragmentRegisterMobile.TAG,
                backstack);
    }

    void showRegisterMobileIfIdle() {
        // Clicks on the right button are ignored while the loading overlay is visible.
        if ((null != loadingView) &&
                (View.VISIBLE == loadingView.getVisibility())) {
            return;
        }
        showRegisterMobileFragment(true);
    }

    @Override
    public final void showRegisterPwdFragment() {
        ImgoLoginFragmentBase currentFragment = getCurrentFragment();
        if ((null != currentFragment) &&
                (currentFragment instanceof ImgoLoginFragmentRegisterPwd)) {
            return;
        }
        replaceFragment(new ImgoLoginFragmentRegisterPwd(),
                ImgoLoginFragmentRegisterPwd.TAG,
                true);
    }

    @Override
    public final void showMobileMsgFragment(String mobile) {
        ImgoLoginFragmentBase currFragment = getCurrentFragment();
        if ((null != currFragment) &&
                (currFragment instanceof ImgoLoginFragmentMobileMsg)) {
            return;
        }

        // The phone number is handed over as the "phoneNum" argument only when it is non-empty;
        // otherwise the fragment gets no arguments at all.
        ImgoLoginFragmentMobileMsg msgFragment = new ImgoLoginFragmentMobileMsg();
        if (!TextUtils.isEmpty(mobile)) {
            Bundle arguments = new Bundle();
            arguments.putString("phoneNum", mobile);
            msgFragment.setArguments(arguments);
        }

        replaceFragment(msgFragment,
                ImgoLoginFragmentMobileMsg.TAG,
                true);
    }

    @Override
    public final void updateSmsCodeList() {
        // Reaches the fragment only if it implements LoadingView, and is dropped silently
        // otherwise; the three RegisterView and two AccountView methods below follow the same
        // pattern.
        ImgoLoginFragmentBase fragment = getCurrentFragment();
        if (null == fragment) {
            return;
        }
        if (!(fragment instanceof LoginContracts.LoadingView)) {
            return;
        }

        ((LoginContracts.LoadingView) fragment).updateSmsCodeList();
    }

    @Override
    public final void submitRegisterWithPicCode() {
        ImgoLoginFragmentBase fragment = getCurrentFragment();
        if (null == fragment) {
            return;
        }
        if (!(fragment instanceof LoginContracts.RegisterView)) {
            return;
        }

        ((LoginContracts.RegisterView) fragment).submitRegisterWithPicCode();
    }

    @Override
    public final void submitRegister() {
        ImgoLoginFragmentBase fragment = getCurrentFragment();
        if (null == fragment) {
            return;
        }
        if (!(fragment instanceof LoginContracts.RegisterView)) {
            return;
        }

        ((LoginContracts.RegisterView) fragment).submitRegister();
    }

    @Override
    public final void saveRegisterInfo() {
        ImgoLoginFragmentBase fragment = getCurrentFragment();
        if (null == fragment) {
            return;
        }
        if (!(fragment instanceof LoginContracts.RegisterView)) {
            return;
        }

        ((LoginContracts.RegisterView) fragment).saveRegisterInfo();
    }

    @Override
    public final void clearCheckMsg() {
        ImgoLoginFragmentBase fragment = getCurrentFragment();
        if (null == fragment) {
            return;
        }
        if (!(fragment instanceof LoginContracts.AccountView)) {
            return;
        }

        // The toast appears only when the current fragment is an AccountView, because the checks
        // above return first.
        ToastUtil.showToastShort(R.string.imgo_login_toast_check_msg_send);
        ((LoginContracts.AccountView) fragment).clearCheckMsg();
    }

    @Override
    public final void resetCheckMsg() {
        ImgoLoginFragmentBase fragment = getCurrentFragment();
        if (null == fragment) {
            return;
        }
        if (!(fragment instanceof LoginContracts.AccountView)) {
            return;
        }

        ToastUtil.showToastShort(R.string.imgo_login_toast_check_voice_send);
        ((LoginContracts.AccountView) fragment).resetCheckMsg();
    }

    @Override
    public final void showLoginSuccess() {
        ImgoLoginFragmentBase fragment = getCurrentFragment();
        if (null == fragment) {
            return;
        }

        // Picks one of three toasts before closing: on either register screen, a set
        // registerSubmitted flag gives the registered message and is cleared, otherwise the
        // register message shows; any other screen gets the login message. With no current
        // fragment the method returns without finishing.
        if ((fragment instanceof ImgoLoginFragmentRegisterMobile)
                || (fragment instanceof ImgoLoginFragmentRegisterPwd)) {
            if ((fragment instanceof LoginContracts.RegisterView)
                    && ((ImgoLoginFragmentRegisterMobile) fragment).registerSubmitted) {
                ToastUtil.showToastShort(R.string.imgo_login_toast_success_registered);
                ((ImgoLoginFragmentRegisterMobile) fragment).registerSubmitted = false;
            } else {
                ToastUtil.showToastShort(R.string.imgo_login_toast_success_register);
            }
        } else {
            ToastUtil.showToastShort(R.string.imgo_login_toast_success_login);
        }

        finish();
    }

    @Override
    public final void showError(ImgoLoginExceptionInfo exceptionInfo) {
        // Errors that arrive after the activity has started finishing are dropped.
        if (isFinishing()) {
            return;
        }

        int errorCode = exceptionInfo.getCode();
        String message = exceptionInfo.getMessage();
        // The message carried by the exception is preferred; only when it is empty is a local
        // string chosen by code, and unknown codes get the generic one. Example: an empty message
        // with code CHECK_CODE_PIC shows the check-code-pic string.
        if (TextUtils.isEmpty(message)) {
            int stringID;
            switch (errorCode) {
                case ImgoLoginExceptionInfo.ErrorCode.CHECK_CODE_PIC:
                    stringID = R.string.imgo_login_toast_error_check_code_pic;
                    break;
                case ImgoLoginExceptionInfo.ErrorCode.EXCEPTION_OVERFLOW:
                    stringID = R.string.imgo_login_toast_err_exception_overflow;
                    break;
                case ImgoLoginExceptionInfo.ErrorCode.EXCEPTION_LOCATION:
                    stringID = R.string.imgo_login_toast_err_exception_location;
                    break;
                case ImgoLoginExceptionInfo.ErrorCode.REQ_PARAM_INVALID:
                    stringID = R.string.imgo_login_toast_error_param_invalid;
                    break;
                default:
                    stringID = R.string.imgo_login_toast_error_unknown;
                    break;
            }
            message = getString(stringID);
        }

        ToastUtil.showToastShort(message);

        ImgoLoginFragmentBase fragment = getCurrentFragment();
        if (null == fragment) {
            return;
        }

        // Code 52001 also sets a static flag that depends on the screen: the message screen locks
        // registration, either register screen enables the register captcha, and any other screen
        // locks login. The flag stays set until the next initData resets it.
        if (52001 == exceptionInfo.getCode()) {
            if (fragment instanceof ImgoLoginFragmentMobileMsg) {
                LoginDataStore.setRegisterLocked(true);
            } else if ((fragment instanceof ImgoLoginFragmentRegisterMobile)
                    || (fragment instanceof ImgoLoginFragmentRegisterPwd)) {
                LoginDataStore.setRegisterCaptchaEnabled(true);
            } else {
                LoginDataStore.setLoginLocked(true);
            }
        }
        // After the toast, the fragment receives the whole exception for its own handling.
        fragment.showError(exceptionInfo);
    }

    private void showMeLoginException(MeLoginExceptionEntity e) {
        int titleID;
        int code = e.getCode();
        if (623 == code) {
            titleID = R.string.me_login_exception_dlg_title_overflow;
        } else if (624 == code) {
            titleID = R.string.me_login_exception_dlg_title_location;
        } else {
            return;
        }

        final Activity activity = this;
        if (null != activity) {

            if (isFinishing()) {
                return;
            }

            final CommonExceptionDialog dialog = new CommonExceptionDialog(activity);
            dialog.setTitleRes(titleID)
                    .setTitleText(e.getErrorMessage())
                    .setTitleResId(R.string.me_login_exception_dlg_btn_cancel)
                    .setBigTitleResId(TextUtils.isEmpty(e.getMobile())
                            ? R.string.me_login_exception_dlg_btn_bind : R.string.me_login_exception_dlg_btn_verify)
                    .setActionListener(new CommonExceptionDialog.DismissingListener(dialog) {

                        @Override
                        public void onCancel() {
                            super.onCancel();

                            final LoginPresenter presenter = ImgoLoginActivity.this.getPresenter();
                            if (null == presenter) {
                                return;
                            }
                            presenter.handleMeLoginException(e);
                        }

                        @Override
                        public void onConfirm() {
                            super.onConfirm();
                            UserInterfaceHelper.dismiss(dialog);
                        }
                    })
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            activity.finish();
                        }
                    });
            dialog.showSafely();
        }
    }

    @Override
    public final void finish() {
        super.finish();
        // super.finish runs first; the keyboard is then hidden with HIDE_NOT_ALWAYS, but only when
        // a focused view with a window token exists.
        if (null == getCurrentFocus() || null == getCurrentFocus().getWindowToken()) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
        if (null != imm) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Deprecated
    @Override
    public final void onLegacyRelease() {
    }

    @Deprecated
    @Override
    public final void onLegacyReset() {
    }

}
