/*
 * Serves as the base for the reset-flow fragments: it resolves their collaborators through a chain
 * of host activity, then ResetPwdPresenter, then SmsCodePresenter. Each getter returns null when a
 * link is missing, such as when the fragment is detached or the host is not a ResetPwdView, and
 * subclasses return early on null. onViewCreated passes the root view to a save-disabling helper,
 * and onError is a no-op default the activity calls on errors.
 */
package com.cyvenor.loginlib.main;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.cyvenor.loginlib.bean.ImgoLoginExceptionInfo;
import com.cyvenor.loginlib.login.LoginPresenters;
import com.cyvenor.loginlib.login.SmsCodePresenter;
import com.cyvenor.loginlib.utils.UserInterfaceHelper;

/**
 * 密码重置fragment基类
 */

public abstract class ImgoResetPwdFragmentBase extends Fragment implements LoginPresenters.ExceptionPresenter {
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Subclasses must call super.onViewCreated to get this; both reset fragments do.
        UserInterfaceHelper.setSaveEnabled(view, false);
    }

    @Override
    public void onError(ImgoLoginExceptionInfo exception) {

    }

    public final LoginPresenters.ResetPwdView getResetPwdView() {
        Context host;
        host = getContext();
        // getContext is null while the fragment is detached, so every getter below returns null
        // then.
        if (null == host) {
            return null;
        }

        if (!(host instanceof LoginPresenters.ResetPwdView)) {
            return null;
        }

        return (LoginPresenters.ResetPwdView) host;
    }

    public final ResetPwdPresenter getPresenter() {
        LoginPresenters.ResetPwdView host;
        host = getResetPwdView();
        if (null == host) {
            return null;
        }
        return host.getPresenter();
    }

    public final SmsCodePresenter getModel() {
        ResetPwdPresenter presenter;
        presenter = getPresenter();
        if (null == presenter) {
            return null;
        }
        // The SmsCodePresenter returned is the one the activity passed into ResetPwdPresenter's
        // constructor.
        return presenter.getProvider();
    }
}
