/*
 * Runs the verification step of password reset, using two inputs: accountLayout, which also
 * carries an SMS code list, and the checkable checkMsgLayout. One shared text listener enables
 * checkMsgLayout's check button once accountLayout has text, and checks the next button only when
 * both inputs have text. Checking checkMsgLayout sends an EmailLoginForm through
 * loginWithPassword. The next button sends a PhoneForm through loginWithSmsCode. The activity
 * calls loadSmsCodes, onSmsCodeReceived and resetCheckMsg as ActionPresenter callbacks.
 * onSmsCodeReceived passes the model's text to the host, which swaps in the reset fragment.
 */
package com.cyvenor.loginlib.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvenor.loginlib.R;
import com.cyvenor.loginlib.app.BaseApplication;
import com.cyvenor.loginlib.login.LoginPresenters;
import com.cyvenor.loginlib.login.SmsCodePresenter;
import com.cyvenor.loginlib.f.EmailLoginForm;
import com.cyvenor.loginlib.f.PhoneForm;
import com.cyvenor.loginlib.widget.RoundRectCheckButton;
import com.cyvenor.loginlib.widget.form.CheckableInputView;
import com.cyvenor.loginlib.widget.form.OnContentTextChangedListener;
import com.cyvenor.loginlib.widget.form.SmsCodeView;

/**
 * 重置密码(验证码)
 */

public class ImgoPwdFragmentVerifyCode extends ImgoResetPwdFragmentBase implements LoginPresenters.ActionPresenter {
    /**
     * The activity uses this as the fragment tag when it shows this step.
     */
    public static final String TAG = "ImgoPwdFragmentVerifyCo";
    CheckableInputView checkMsgLayout;
    SmsCodeView accountLayout;
    RoundRectCheckButton nextButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view;
        view = inflater.inflate(R.layout.fragment_imgo_pwd_verify, null);
        initViews(view, savedInstanceState);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initData runs after super and after initViews, so loadSmsCodes finds accountLayout set.
        initData(savedInstanceState);
    }

    protected void initData(Bundle savedInstanceState) {
        loadSmsCodes();
    }

    protected void initViews(View view, Bundle savedInstanceState) {
        OnContentTextChangedListener listener;
        nextButton = (RoundRectCheckButton) view.findViewById(R.id.btnNext);
        accountLayout = (SmsCodeView) view.findViewById(R.id.accountLayout);
        accountLayout.setSmsCodeEnabled(true);
        checkMsgLayout = (CheckableInputView) view.findViewById(R.id.checkMsgLayout);
        checkMsgLayout.setCheckable(true);

        // Only a change to checked submits; unchecking does nothing.
        checkMsgLayout.setOnCheckClickedListener(new CheckableInputView.OnCheckClickedListener() {
            @Override
            public void onCheckClicked(boolean checked) {
                if (!checked) {
                    return;
                }
                submitVerifyCode();
            }
        });

        // The next click does not look at nextButton's checked state; submitAccountCheck runs on
        // every click.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitAccountCheck();
            }
        });

        // The listener is registered on both inputs, so a change in either recomputes both
        // buttons. codeEnabled is true when accountLayout is visible and empty; checkMsgEnabled is
        // true when checkMsgLayout is visible and empty. For example, account "x" with an empty
        // check field enables the check button but leaves next unchecked; filling both checks
        // next.
        listener = new OnContentTextChangedListener() {
            @Override
            public void onContentTextChanged(String text) {
                if (null == nextButton || null == accountLayout || null == checkMsgLayout) {
                    return;
                }

                boolean enabled;
                boolean codeEnabled = false;
                boolean checkMsgEnabled = false;


                if (accountLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(accountLayout.getContentText())) {
                    codeEnabled = true;
                }

                if (checkMsgLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(checkMsgLayout.getContentText())) {
                    checkMsgEnabled = true;
                }
                checkMsgLayout.setCheckTextBtnEnabled(!codeEnabled);

                enabled = !codeEnabled && !checkMsgEnabled;
                nextButton.setChecked(enabled);
            }
        };
        accountLayout.setOnContentTextChangedListener(listener);
        checkMsgLayout.setOnContentTextChangedListener(listener);
    }


    final void submitVerifyCode() {
        ResetPwdPresenter presenter = getPresenter();
        if (null == presenter) {
            return;
        }
        // The account text goes in as the account, accountLayout's selected SMS code as the
        // password, and the fixed string "resetpwd" as the email.
        EmailLoginForm form = new EmailLoginForm();
        form.setAccount(accountLayout.getContentText());
        form.setPassword(accountLayout.getSmsCode());
        form.setEmail("resetpwd");

        presenter.loginWithPassword(form);
    }

    final void submitAccountCheck() {
        ResetPwdPresenter presenter = getPresenter();
        if (null == presenter) {
            return;
        }

        // accountLayout's text fills the country code and checkMsgLayout's text fills the phone.
        PhoneForm form = new PhoneForm();
        form.setCountryCode(accountLayout.getContentText());
        form.setPhone(checkMsgLayout.getContentText());

        presenter.loginWithSmsCode(form);
    }

    @Override
    public void loadSmsCodes() {
        if (null == accountLayout) {
            return;
        }

        SmsCodePresenter model = getModel();
        if (model == null) {
            return;
        }

        accountLayout.setSmsCodeList(model.getSmsCodes(BaseApplication.getContext()));
    }


    @Override
    public void onSmsCodeReceived() {
        if (null == accountLayout) {
            return;
        }

        SmsCodePresenter model = getModel();
        if (model == null) {
            return;
        }

        LoginPresenters.ResetPwdView host = getResetPwdView();
        if (null == host) {
            return;
        }

        // The model's text becomes the reset token handed to the host, which replaces this
        // fragment with the reset fragment.
        host.showResetFragment(model.getText());
    }


    @Override
    public void resetCheckMsg() {
        if (null == checkMsgLayout) {
            return;
        }

        // The activity calls this after its check-message-sent toast. The input is emptied, then
        // toggle is called on it.
        checkMsgLayout.setContentText("");
        checkMsgLayout.toggle();
    }
}
