/*
 * Runs the registration step in which the user sets a password. onCreateView calls initViews,
 * which looks up the host page and presenter through the base-class getters, sets the title and
 * hides the right button, marks the agreement as accepted, and wires the password input to the
 * done button. A text listener keeps the done button's checked state in step with whether the
 * password field has text. Clicking done runs submitPassword, which passes the typed password to
 * the presenter. onDestroyView clears and nulls both view fields, and every callback checks them
 * for null first.
 */
package com.cyvenor.loginlib.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvenor.loginlib.R;
import com.cyvenor.loginlib.login.LoginContracts;
import com.cyvenor.loginlib.widget.RoundRectCheckButton;
import com.cyvenor.loginlib.widget.form.OnContentTextChangedListener;
import com.cyvenor.loginlib.widget.form.PasswordInputView;

/**
 * 注册页面，设置密码
 *
 */

public final class ImgoLoginFragmentRegisterPwd extends ImgoLoginFragmentBase implements View.OnClickListener, LoginContracts.CaptchaView {
    public static final String TAG = "ImgoLoginFragmentRegisterPwd";
    /**
     * Both fields stay null if initViews returns early for a missing host or presenter, and
     * onDestroyView sets them back to null.
     */
    PasswordInputView passwordLayout;
    RoundRectCheckButton doneButton;

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view;

        // The layout is inflated without a parent, so no container-based layout parameters are
        // applied to its root.
        view = layoutInflater.inflate(R.layout.fragment_imgo_login_register_pwd, null);
        // initViews runs before the view is returned, so the fields are set before onViewCreated.
        initViews(view, bundle);

        return view;
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
    }

    protected final void initViews(View view, Bundle bundle) {
        LoginContracts.LoginPageView pageView;
        LoginPresenter presenter;
        OnContentTextChangedListener textChangedListener;

        pageView = getLoginHost();
        // With no host, nothing is wired up, so the done button never gets a click listener and
        // the view stays inert.
        if (null == pageView) {
            return;
        }

        pageView.setTitle(getString(R.string.imgo_login_title_login_register_pwd));
        pageView.setRightButtonVisible(false);

        presenter = getPresenter();
        if (null == presenter) {
            return;
        }

        presenter.setAgreementChecked(true);

        passwordLayout = (PasswordInputView) view.findViewById(R.id.passwordLayout);
        // The password is shown in clear text and the eye toggle is disabled, so the user cannot
        // switch to hidden input.
        passwordLayout.setPasswordVisible(true);
        passwordLayout.setEyeEnabled(false);

        doneButton = (RoundRectCheckButton) view.findViewById(R.id.btnDone);
        doneButton.setOnClickListener(this);

        // The button is checked unless the field is visible and empty. For example, visible with
        // "" gives false, visible with "abc" gives true, and a hidden field gives true. The state
        // only updates on a text change.
        textChangedListener = new OnContentTextChangedListener() {
            @Override
            public void onContentTextChanged(String currentText) {
                if (null == doneButton || null == passwordLayout) {
                    return;
                }

                boolean enabled;
                enabled = true;
                if (passwordLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(passwordLayout.getContentText())) {
                    enabled = false;
                }

                doneButton.setChecked(enabled);
            }
        };
        passwordLayout.setOnContentTextChangedListener(textChangedListener);
    }


    @Override
    public final void onDestroyView() {
        if (null != passwordLayout) {
            // The input is cleared before its reference is dropped. After this, the listener and
            // submitPassword see null and return.
            passwordLayout.clear();
            passwordLayout = null;
        }
        if (null != doneButton) {
            doneButton.setOnClickListener(null);
            doneButton = null;
        }
        super.onDestroyView();
    }

    @Override
    public final void onClick(View view) {
        if (view.getId() == R.id.btnDone) {
            submitPassword();
        }
    }

    private void submitPassword() {
        LoginPresenter presenter;

        // The checked state is the only input check here, so an empty visible field blocks the
        // request.
        if (null == doneButton || !doneButton.isChecked()) {
            return;
        }

        if (null == passwordLayout) {
            return;
        }

        presenter = getPresenter();
        if (null == presenter) {
            return;
        }

        // The password text goes to the presenter's sendRegisterSmsCode with no further validation
        // in this fragment.
        presenter.sendRegisterSmsCode(passwordLayout.getContentText());
    }

} /* end class ImgoLoginFragmentRegisterPwd */
