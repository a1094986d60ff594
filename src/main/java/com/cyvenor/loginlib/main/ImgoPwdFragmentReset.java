/*
 * Runs the last step of password reset, where the user types a new password. initViews wires a
 * password input and a complete button; a text listener keeps the button's checked state tied to
 * whether the input has text. On click, submitReset builds a SimpleLoginForm from the reset token
 * in the fragment arguments and the typed password, then hands it to
 * ResetPwdPresenter.resetPassword. ImgoResetPwdActivity stores the token under RESET_TOKEN_KEY
 * when it creates this fragment. On success it calls onResetSuccess here and then finishes.
 */
package com.cyvenor.loginlib.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvenor.loginlib.R;
import com.cyvenor.loginlib.login.LoginPresenters;
import com.cyvenor.loginlib.f.SimpleLoginForm;
import com.cyvenor.loginlib.widget.ImgoLoginPasswordLayout;
import com.cyvenor.loginlib.widget.RoundRectCheckButton;
import com.cyvenor.loginlib.widget.form.OnContentTextChangedListener;

/**
 * 重置密码
 */

public class ImgoPwdFragmentReset extends ImgoResetPwdFragmentBase implements LoginPresenters.ErrorPresenter {
    /**
     * This is the argument key under which the host activity stores the reset token; submitReset
     * reads it back.
     */
    public static final String RESET_TOKEN_KEY = "r_token";
    ImgoLoginPasswordLayout passwordLayout;
    RoundRectCheckButton completeButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view;
        view = inflater.inflate(R.layout.fragment_imgo_pwd_reset, null);
        initViews(view, savedInstanceState);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    protected void onSetupData(Bundle savedInstanceState) {
    }

    protected void initViews(View view, Bundle savedInstanceState) {
        OnContentTextChangedListener listener;
        passwordLayout = (ImgoLoginPasswordLayout) view.findViewById(R.id.passwordLayout);
        completeButton = (RoundRectCheckButton) view.findViewById(R.id.btnComplete);

        passwordLayout.setEyeEnabled(false);

        // The click handler does not look at completeButton's checked state, so submitReset runs
        // on every click.
        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitReset();
            }
        });

        // The button is checked unless the input is visible and empty. For example, visible with
        // "" gives false and visible with "x" gives true.
        listener = new OnContentTextChangedListener() {
            @Override
            public void onContentTextChanged(String text) {
                if (null == completeButton || null == passwordLayout) {
                    return;
                }
                boolean enabled = true;
                if (passwordLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(passwordLayout.getContentText())) {
                    enabled = false;
                }
                completeButton.setChecked(enabled);
            }
        };
        passwordLayout.setOnContentTextChangedListener(listener);
    }

    final void submitReset() {
        ResetPwdPresenter presenter = getPresenter();
        if (null == presenter) {
            return;
        }
        // Without arguments there is no token, so nothing is sent. If the arguments lack the key,
        // getString yields null and the form's account is null.
        if (null == getArguments()) {
            return;
        }

        // The reset token fills the form's account slot and the typed password fills its password
        // slot.
        SimpleLoginForm form = new SimpleLoginForm();
        form.setAccount(getArguments().getString(RESET_TOKEN_KEY));
        form.setPassword(passwordLayout.getContentText());

        presenter.resetPassword(form);
    }

    /**
     * Left empty; the activity shows the success toast and finishes right after calling this.
     */
    @Override
    public void onResetSuccess() {
    }
}
