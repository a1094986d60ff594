/*
 * Runs a phone-registration page inside a login host. It has a phone input with a code list, an
 * SMS check input, an optional picture captcha, a voice-code link and an agreement link, and it
 * forwards actions to LoginPresenter. initData shows the captcha according to
 * dataStore.isRegisterCaptchaEnabled and prefills the phone from the stored register info, and a
 * later error with code 52001 also shows and loads the captcha. One shared text listener lets the
 * code button depend on phone and captcha, and the next button on all three inputs.
 * saveRegisterInfo writes the inputs into the stored register info and then calls the host's
 * submitRegister. submitRegisterWithPicCode sends registerAccount and sets registerSubmitted. The
 * view fields are nulled in onDestroyView.
 */
package com.cyvenor.loginlib.main;

import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvenor.loginlib.R;
import com.cyvenor.loginlib.app.BaseApplication;
import com.cyvenor.loginlib.bean.ImgoLoginExceptionInfo;
import com.cyvenor.loginlib.bean.ImgoRegisterInfo;
import com.cyvenor.loginlib.f.EmailLoginForm;
import com.cyvenor.loginlib.f.PhoneForm;
import com.cyvenor.loginlib.f.UsernameRegisterForm;
import com.cyvenor.loginlib.login.LoginContracts;
import com.cyvenor.loginlib.login.LoginDataStore;
import com.cyvenor.loginlib.utils.ToastUtil;
import com.cyvenor.loginlib.utils.UserInterfaceHelper;
import com.cyvenor.loginlib.widget.RoundRectCheckButton;
import com.cyvenor.loginlib.widget.form.CheckableInputView;
import com.cyvenor.loginlib.widget.form.OnContentTextChangedListener;
import com.cyvenor.loginlib.widget.form.SmsCodeView;

/**
 * 注册手机号页面
 */
public final class ImgoLoginFragmentRegisterMobile extends ImgoLoginFragmentBase implements View.OnClickListener, LoginContracts.RegisterView {
    public static final String TAG = "ImgoLoginFragmentRegisterMobile";

    /**
     * Set to true only by submitRegisterWithPicCode and never reset in this class.
     */
    public boolean registerSubmitted = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_imgo_login_register_mobile, null);
        initViews(view, savedInstanceState);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData(savedInstanceState);
    }

    protected void initViews(View view, Bundle savedInstanceState) {
        LoginContracts.LoginPageView host = getLoginHost();
        if (host == null) {
            return;
        }
        host.setTitle(getString(R.string.imgo_login_title_login_register_mobile));
        host.setRightButtonVisible(false);

        final LoginPresenter presenter = getPresenter();
        if (presenter == null) return;
        // Unlike the login-by-SMS page, this page starts with the agreement marked as checked.
        presenter.setAgreementChecked(true);

        accountInput = view.findViewById(R.id.accountLayout);
        accountInput.setSmsCodeEnabled(true);
        msgCheckInput = view.findViewById(R.id.checkMsgLayout);
        msgCheckInput.setCheckable(true);
        msgCheckInput.setOnCheckClickedListener(new CheckableInputView.OnCheckClickedListener() {
            @Override
            public void onCheckClicked(boolean enabled) {
                if (!enabled) {
                    return;
                }
                sendRegisterSmsCode();
            }
        });

        picCheckInput = view.findViewById(R.id.checkPicLayout);
        picCheckInput.setCheckable(false);
        // The captcha input is not checkable, and a callback with enabled false reloads the image;
        // a callback with true is ignored.
        picCheckInput.setOnCheckClickedListener(new CheckableInputView.OnCheckClickedListener() {
            @Override
            public void onCheckClicked(boolean enabled) {
                if (enabled) {
                    return;
                }
                refreshPicCode();
            }
        });

        UserInterfaceHelper.setVisibility(view.findViewById(R.id.tvCheckMsgVoice1), View.VISIBLE);
        voiceTipView = view.findViewById(R.id.tvCheckMsgVoice2);
        voiceTipView.setOnClickListener(this);
        UserInterfaceHelper.setVisibility(voiceTipView, View.VISIBLE);
        voiceTipView.setText(Html.fromHtml(UserInterfaceHelper.wrapperHtmlUnderlineTag(
                UserInterfaceHelper.wrapperHtmlFontColorTag("#fc6020", getString(R.string.imgo_login_tips_check_msg_voice2)))));

        loginButton = view.findViewById(R.id.btnNext);
        loginButton.setOnClickListener(this);

        // A hidden input counts as non-empty. Example: when the captcha is GONE, only the phone
        // and SMS fields gate the buttons; when it is visible but empty, both buttons stay off.
        final OnContentTextChangedListener onContentTextChangedListener = new OnContentTextChangedListener() {
            @Override
            public void onContentTextChanged(String text) {
                if (loginButton == null || accountInput == null || msgCheckInput == null || picCheckInput == null) {
                    return;
                }

                // 手机号为空
                boolean isMobileEmpty = accountInput.getVisibility() == View.VISIBLE && TextUtils.isEmpty(accountInput.getContentText());
                // 图片验证码
                boolean isPicCodeEmpty = picCheckInput.getVisibility() == View.VISIBLE && TextUtils.isEmpty(picCheckInput.getContentText());
                // 短信验证码空
                boolean isMsgCheckEmpty = msgCheckInput.getVisibility() == View.VISIBLE && TextUtils.isEmpty(msgCheckInput.getContentText());

                msgCheckInput.setCheckTextBtnEnabled(!isMobileEmpty && !isPicCodeEmpty);
                loginButton.setChecked(!isMobileEmpty && !isPicCodeEmpty && !isMsgCheckEmpty);
            }
        };
        accountInput.setOnContentTextChangedListener(onContentTextChangedListener);
        msgCheckInput.setOnContentTextChangedListener(onContentTextChangedListener);
        picCheckInput.setOnContentTextChangedListener(onContentTextChangedListener);

        // 注册协议
        View protocolLayout = view.findViewById(R.id.protocalLayout);
        protocolView = protocolLayout.findViewById(R.id.tvProtocol);
        protocolView.setOnClickListener(this);

        // The underline covers the whole agreement text.
        SpannableString spannableString = new SpannableString(getString(R.string.imgo_login_register_protocol));
        spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        protocolView.setText(spannableString);
    }

    protected void initData(Bundle savedInstanceState) {
        updateSmsCodeList();

        final LoginPresenter presenter = getPresenter();
        if (presenter == null) return;

        LoginDataStore dataStore = getDataStore();
        if (dataStore == null) {
            return;
        }

        if (accountInput == null || msgCheckInput == null || picCheckInput == null) {
            return;
        }

        msgCheckInput.resetCheck();

        // The captcha is made visible before loadPicCode runs, because loadPicCode does nothing
        // while the input is hidden.
        if (dataStore.isRegisterCaptchaEnabled()) {
            picCheckInput.setVisibility(View.VISIBLE);
            loadPicCode();
        } else {
            picCheckInput.setVisibility(View.GONE);
        }
        // Restores the phone saved earlier by saveRegisterInfo, so returning to this page keeps
        // the number.
        ImgoRegisterInfo info = dataStore.getRegisterInfo();
        accountInput.setContentText(info.getMobile());
    }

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

        if (picCheckInput != null) {
            picCheckInput.clear();
            picCheckInput = null;
        }

        if (voiceTipView != null) {
            voiceTipView.setOnClickListener(null);
            voiceTipView = null;
        }

        if (loginButton != null) {
            loginButton.setOnClickListener(null);
            loginButton = null;
        }

        if (protocolView != null) {
            protocolView.setOnClickListener(null);
            protocolView = null;
        }
        super.onDestroyView();
    }

    /**
     * 点击监听
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tvCheckMsgVoice2) { //收不到验证码
            requestVoiceCode();
            return;
        }

        if (id == R.id.btnNext) { // 下一步
            goNext();
            return;
        }

        if (id == R.id.tvProtocol) { // 用户协议
            openProtocol();
            return;
        }
    }

    @Override
    public void showError(ImgoLoginExceptionInfo error) {
        super.showError(error);
        // Errors with any other code get only the base handling from super.
        if (52001 != error.getCode()) {
            return;
        }
        if (picCheckInput == null) {
            return;
        }
        // 显示图片验证码
        picCheckInput.setVisibility(View.VISIBLE);
        loadPicCode();
    }

    /**
     * 清空短信验证码
     */
    @Override
    public void clearCheckMsg() {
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
     * 保存注册信息
     */
    @Override
    public void saveRegisterInfo() {
        if (accountInput == null || picCheckInput == null) {
            return;
        }
        LoginDataStore dataStore = getDataStore();
        if (dataStore == null) {
            return;
        }

        // Copies the phone, the accountInput code and the SMS check text into the data store's
        // register info before handing over to the host.
        ImgoRegisterInfo registerInfo = dataStore.getRegisterInfo();
        registerInfo.setMobile(accountInput.getContentText());
        registerInfo.setSmsCode(accountInput.getSmsCode());
        registerInfo.setCheckMsg(msgCheckInput.getContentText());


        LoginContracts.LoginPageView loginHost = getLoginHost();
        if (loginHost == null) {
            return;
        }
        loginHost.submitRegister();
    }

    /**
     * 提交注册
     */
    @Override
    public void submitRegister() {
        LoginPresenter presenter = getPresenter();
        if (presenter == null) return;

        // As filled here, the country-code slot gets the phone text, the password slot the account
        // code and the phone slot the SMS check text. The captcha is set only while visible, so a
        // hidden captcha leaves that field unset.
        PhoneForm form = new PhoneForm();
        form.setCountryCode(accountInput.getContentText());
        form.setPassword(accountInput.getSmsCode());
        form.setPhone(msgCheckInput.getContentText());
        if (picCheckInput.getVisibility() == View.VISIBLE) {
            form.setSmsCode(picCheckInput.getContentText());
        }
        presenter.sendLoginSmsCode(form);
    }

    /**
     * 提交注册页面-图片验证码
     */
    @Override
    public void submitRegisterWithPicCode() {
        LoginPresenter presenter = getPresenter();
        if (presenter == null) return;

        UsernameRegisterForm form = new UsernameRegisterForm();

        form.setUsername(accountInput.getContentText());
        form.setPassword(accountInput.getSmsCode());
        form.setPhone(msgCheckInput.getContentText());

        if (picCheckInput.getVisibility() == View.VISIBLE) {
            form.setCode(picCheckInput.getContentText());
        }

        presenter.registerAccount(form);
        // The flag is set as soon as the request is handed to the presenter, before any result is
        // known.
        registerSubmitted = true;
    }

    /**
     * 发送短信验证码
     */
    void sendRegisterSmsCode() {
        if (accountInput == null || picCheckInput == null) {
            return;
        }
        LoginPresenter presenter = getPresenter();
        if (presenter == null) return;
        EmailLoginForm form = new EmailLoginForm();
        // Tagged "register". The captcha text is added only while its input is visible, and the
        // request goes through loginWithMobileCode.
        form.setAccount(accountInput.getContentText());
        form.setPassword(accountInput.getSmsCode());
        form.setEmail("register");

        if (picCheckInput.getVisibility() == View.VISIBLE) {
            form.setCode(picCheckInput.getContentText());
        }

        presenter.loginWithMobileCode(form);
    }

    void refreshPicCode() {
        loadPicCode();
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

        if (!msgCheckInput.isCheckEnabled()) {
            ToastUtil.showToastShort(R.string.imgo_login_toast_check_msg_disable);
            return;
        }

        LoginPresenter presenter = getPresenter();
        if (presenter == null) return;

        EmailLoginForm form = new EmailLoginForm();
        form.setAccount(accountInput.getContentText());
        form.setPassword(accountInput.getSmsCode());
        form.setEmail("register");
        if (picCheckInput.getVisibility() == View.VISIBLE) {
            form.setCode(picCheckInput.getContentText());
        }
        presenter.registerWithMobileCode(form);
    }

    /**
     * 下一步
     */
    private void goNext() {
        // The button's checked state already means every visible field is filled. Only the phone
        // text and account code are sent to sendSmsCodeToPhone; the SMS check and captcha are not
        // included.
        if (loginButton == null || !loginButton.isChecked() || accountInput == null || msgCheckInput == null || picCheckInput == null) { // 禁止点击登陆
            return;
        }
        LoginPresenter presenter = getPresenter();
        if (presenter == null) return;
        PhoneForm form = new PhoneForm();
        form.setCountryCode(accountInput.getContentText());
        form.setPassword(accountInput.getSmsCode());

        presenter.sendSmsCodeToPhone(form);
    }

    /**
     * 打开用户协议
     */
    private void openProtocol() {
        LoginPresenter presenter = getPresenter();
        if (presenter == null) return;

        presenter.openAgreement();
    }

    /**
     * 加载图片验证码
     */
    private void loadPicCode() {
        if (picCheckInput == null) {
            return;
        }
        // A hidden captcha is never loaded.
        if (picCheckInput.getVisibility() != View.VISIBLE) {
            return;
        }

        LoginPresenter presenter = getPresenter();
        if (presenter == null) return;

        // Clears any old entry, then passes the presenter's captcha URL with the "register" tag to
        // the input.
        picCheckInput.setContentText("");
        picCheckInput.setHintTexts(presenter.getCaptchaUrl(), "register");
    }

    /**
     * 更新短信验证码列表
     */
    @Override
    public void updateSmsCodeList() {
        // Replaces the phone input's code list with the data store's list; initData calls it
        // before the other setup.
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
    CheckableInputView picCheckInput;
    private TextView voiceTipView;
    RoundRectCheckButton loginButton;
    private TextView protocolView;
}
