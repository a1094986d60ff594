/*
 * Runs a phone-number and SMS-code login page inside a login host and passes each user action to
 * the shared LoginPresenter. onCreateView inflates the layout and wires the views in initViews.
 * onViewCreated then runs initData, which loads the stored SMS code list and prefills the phone
 * number from the "phoneNum" argument. One text-change listener, shared by both inputs, enables
 * the code-request button and the login button. onClick sends taps to a voice-code request, a
 * login submit or a service-phone call, and the call may first go through a CALL_PHONE permission
 * request. The view fields are set in initViews and nulled in onDestroyView, so the handlers guard
 * against null before using them.
 */
package com.cyvenor.loginlib.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvenor.loginlib.R;
import com.cyvenor.loginlib.app.BaseApplication;
import com.cyvenor.loginlib.bean.ImgoLoginExceptionInfo;
import com.cyvenor.loginlib.f.EmailLoginForm;
import com.cyvenor.loginlib.f.UsernameRegisterForm;
import com.cyvenor.loginlib.login.LoginContracts;
import com.cyvenor.loginlib.login.LoginDataStore;
import com.cyvenor.loginlib.utils.ArrayUtils;
import com.cyvenor.loginlib.utils.PermissionUtils;
import com.cyvenor.loginlib.utils.ToastUtil;
import com.cyvenor.loginlib.utils.UserInterfaceHelper;
import com.cyvenor.loginlib.widget.RoundRectCheckButton;
import com.cyvenor.loginlib.widget.form.CheckableInputView;
import com.cyvenor.loginlib.widget.form.OnContentTextChangedListener;
import com.cyvenor.loginlib.widget.form.SmsCodeView;

/**
 * 手机号登录页面
 */
public final class ImgoLoginFragmentMobileMsg extends ImgoLoginFragmentBase implements View.OnClickListener, LoginContracts.NavigationView {
    public static final String TAG = "ImgoLoginFragmentMobileMsg";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with a null parent, so the root's layout attributes are not
        // resolved against the container and the view is not attached here.
        View view = inflater.inflate(R.layout.fragment_imgo_login_mobile_msg, null);
        initViews(view, savedInstanceState);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData(savedInstanceState);
    }

    /**
     * If the host or presenter is missing, this returns before any field is assigned, and the
     * later null guards make the rest of the page do nothing.
     */
    protected void initViews(View view, Bundle savedInstanceState) {
        LoginContracts.LoginPageView host = getLoginHost();
        if (host == null) {
            return;
        }
        host.setTitle(getString(R.string.imgo_login_title_login_mobile_message));
        host.setRightButtonVisible(false);

        final LoginPresenter presenter = getPresenter();
        if (presenter == null) return;
        // The agreement state is reset to unchecked each time this page's views are built.
        presenter.setAgreementChecked(false);

        accountInput = view.findViewById(R.id.accountLayout);
        accountInput.setSmsCodeEnabled(true);
        msgCheckInput = view.findViewById(R.id.checkMsgLayout);
        msgCheckInput.setCheckable(true);
        // The callback fires when the code button is tapped, and only an enabled tap starts
        // submitSmsLogin.
        msgCheckInput.setOnCheckClickedListener(new CheckableInputView.OnCheckClickedListener() {
            @Override
            public void onCheckClicked(boolean enabled) {
                if (!enabled) {
                    return;
                }
                submitSmsLogin();
            }
        });
        UserInterfaceHelper.setVisibility(view.findViewById(R.id.tvCheckMsgVoice1), View.VISIBLE);
        voiceTipView = view.findViewById(R.id.tvCheckMsgVoice2);
        voiceTipView.setOnClickListener(this);
        UserInterfaceHelper.setVisibility(voiceTipView, View.VISIBLE);
        voiceTipView.setText(Html.fromHtml(UserInterfaceHelper.wrapperHtmlUnderlineTag(
                UserInterfaceHelper.wrapperHtmlFontColorTag("#fc6020", getString(R.string.imgo_login_tips_check_msg_voice2)))));

        loginButton = view.findViewById(R.id.btnLogin);

        loginButton.setOnClickListener(this);

        // Recomputes both enable states from the current contents whenever either input changes. A
        // hidden input counts as non-empty. Example: phone "123" and an empty code enable the code
        // button but leave the login button unchecked.
        final OnContentTextChangedListener onContentTextChangedListener = new OnContentTextChangedListener() {
            @Override
            public void onContentTextChanged(String text) {
                if (loginButton == null || accountInput == null || msgCheckInput == null) {
                    return;
                }

                // 手机号为空
                boolean isMobileEmpty = accountInput.getVisibility() == View.VISIBLE && TextUtils.isEmpty(accountInput.getContentText());
                // 短信验证码空
                boolean isMsgCheckEmpty = msgCheckInput.getVisibility() == View.VISIBLE && TextUtils.isEmpty(msgCheckInput.getContentText());

                msgCheckInput.setCheckTextBtnEnabled(!isMobileEmpty);
                loginButton.setChecked(!isMobileEmpty && !isMsgCheckEmpty);
            }
        };

        accountInput.setOnContentTextChangedListener(onContentTextChangedListener);
        msgCheckInput.setOnContentTextChangedListener(onContentTextChangedListener);

        // 客服电话
        View serviceLayout = view.findViewById(R.id.serviceLayout);
        UserInterfaceHelper.setVisibility(serviceLayout, View.VISIBLE);
        servicePhoneView = serviceLayout.findViewById(R.id.tvServicePhone);
        servicePhoneView.setOnClickListener(this);

        servicePhoneView.setText(Html.fromHtml(UserInterfaceHelper.wrapperHtmlUnderlineTag(getString(R.string.imgo_login_tips_service_phone))));
    }

    protected void initData(Bundle savedInstanceState) {
        updateSmsCodeList();

        final LoginPresenter presenter = getPresenter();
        if (presenter == null) return;

        LoginDataStore dataStore = getDataStore();
        if (dataStore == null) {
            return;
        }

        if (msgCheckInput == null || accountInput == null) {
            return;
        }

        // 填入登录账号
        if (getArguments() != null) {
            String phoneNum = getArguments().getString("phoneNum");
            accountInput.setContentText(phoneNum);
        }
        // Puts the code input's check button back to its initial state after the phone number is
        // prefilled.
        msgCheckInput.resetCheck();
    }

    /**
     * The listeners are cleared and the fields nulled before super, so callbacks that arrive
     * afterwards hit the null guards instead of stale views.
     */
    @Override
    public void onDestroyView() {
        if (accountInput != null) {
            accountInput.clear();
            accountInput = null;
        }

        if (msgCheckInput != null) {
            msgCheckInput.clear();
            msgCheckInput = null;
        }

        if (voiceTipView != null) {
            voiceTipView.setOnClickListener(null);
            voiceTipView = null;
        }

        if (loginButton != null) {
            loginButton.setOnClickListener(null);
            loginButton = null;
        }

        if (servicePhoneView != null) {
            servicePhoneView.setOnClickListener(null);
            servicePhoneView = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 点击监听
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        // Ids not listed below are ignored.
        int id = view.getId();
        if (id == R.id.tvCheckMsgVoice2) { //收不到验证码
            requestVoiceCode();
            return;
        }

        if (id == R.id.btnLogin) { // 登录
            submitLogin();
            return;
        }

        if (id == R.id.tvServicePhone) { // 客服电话
            callServicePhone();
            return;
        }

    }

    @Override
    public void showError(ImgoLoginExceptionInfo error) {
        super.showError(error);
    }

    /**
     * 清空短信验证码
     */
    @Override
    public void clearCheckMsg() {
        // Empties the entered code and flips the input's checked state; resetCheckMsg does exactly
        // the same.
        if (msgCheckInput == null) {
            return;
        }
        msgCheckInput.setContentText("");
        msgCheckInput.toggle();
    }

    @Override
    public void resetCheckMsg() {
        if (msgCheckInput == null) {
            return;
        }
        msgCheckInput.setContentText("");
        msgCheckInput.toggle();
    }

    /**
     * 短信登录
     */
    void submitSmsLogin() {
        if (accountInput == null) {
            return;
        }
        final LoginPresenter presenter = getPresenter();
        if (presenter == null) return;
        // The form carries the phone text as the account, accountInput.getSmsCode() in the
        // password slot and the fixed tag "mobilecodelogin" in the email slot.
        EmailLoginForm form = new EmailLoginForm();
        form.setAccount(accountInput.getContentText());
        form.setPassword(accountInput.getSmsCode());
        form.setEmail("mobilecodelogin");
        presenter.loginWithMobileCode(form);
    }


    /**
     * 语音验证码
     */
    private void requestVoiceCode() {
        if (msgCheckInput == null) {
            return;
        }
        // 获取短信验证码
        if (msgCheckInput.isChecked()) {
            ToastUtil.showToastShort(R.string.imgo_login_toast_check_msg_countdown);
            return;
        }

        // A disabled code button, which happens when the phone field is empty, also stops the
        // request with a toast.
        if (!msgCheckInput.isCheckEnabled()) {
            ToastUtil.showToastShort(R.string.imgo_login_toast_check_msg_disable);
            return;
        }

        LoginPresenter presenter = getPresenter();
        if (presenter == null) return;

        EmailLoginForm form = new EmailLoginForm();
        form.setAccount(accountInput.getContentText());
        form.setPassword(accountInput.getSmsCode());
        form.setEmail("mobilecodelogin");
        presenter.registerWithMobileCode(form);
    }

    private void submitLogin() {
        // The login button's checked state, kept by the text listener, means both fields are
        // non-empty, so an unchecked button makes the tap a no-op.
        if (loginButton == null || !loginButton.isChecked() || accountInput == null || msgCheckInput == null) { // 禁止点击登陆
            return;
        }
        LoginPresenter presenter = getPresenter();
        if (presenter == null) return;

        UsernameRegisterForm form = new UsernameRegisterForm();

        form.setUsername(accountInput.getContentText());
        form.setPassword(accountInput.getSmsCode());
        // The phone slot receives the entered SMS check text, and the request goes to
        // registerAccount.
        form.setPhone(msgCheckInput.getContentText());

        presenter.registerAccount(form);
    }

    @SuppressLint("MissingPermission")
    private void callServicePhone() {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The dial string comes from a string resource and is turned into a "tel:" URI for
        // ACTION_CALL.
        Context context = BaseApplication.getContext();

        String number = context.getString(R.string.imgo_login_tips_service_phone);
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
        if (context == null) {
            return;
        }
        // The application context is not an Activity, and starting an activity from a non-Activity
        // context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            // Without the permission, the fragment requests it with REQUEST_CALL_PHONE and
            // onRequestPermissionsResult retries the call. Any exception thrown while starting the
            // call is printed and swallowed.
            if (!PermissionUtils.isGranted(context, Manifest.permission.CALL_PHONE)) {
                requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CALL_PHONE);
            } else {
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only this fragment's request code is handled, and only when the first requested
        // permission is CALL_PHONE.
        if (requestCode != REQUEST_CALL_PHONE || ArrayUtils.isEmpty(permissions) || !permissions[0].equals(Manifest.permission.CALL_PHONE)) {
            return;
        }

        // A granted first result calls callServicePhone again. Any other result, including an
        // empty grantResults array, shows the denied toast.
        if (!ArrayUtils.isEmpty(grantResults) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callServicePhone();
            return;
        }
        ToastUtil.showToastShort(R.string.call_phone_permission_denied_toast);
    }

    @Override
    public void updateSmsCodeList() {
        if (accountInput == null) {
            return;
        }
        LoginDataStore dataStore = getDataStore();
        if (dataStore == null) {
            return;
        }
        accountInput.setSmsCodeList(dataStore.getSmsCodes(BaseApplication.getContext()));
    }

    SmsCodeView accountInput;
    CheckableInputView msgCheckInput;
    private TextView voiceTipView;
    RoundRectCheckButton loginButton;
    private TextView servicePhoneView;

    /**
     * Pairs the permission request in callServicePhone with the check in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_CALL_PHONE = 10;
}
