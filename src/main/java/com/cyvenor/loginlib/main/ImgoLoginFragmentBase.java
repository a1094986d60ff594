/*
 * Common base for the login screens: it turns off view state saving on each created view and lets
 * subclasses reach the host activity, its presenter and the presenter's data store. Each lookup
 * returns null when the one before it fails.
 */
package com.cyvenor.loginlib.main;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.cyvenor.loginlib.bean.ImgoLoginExceptionInfo;
import com.cyvenor.loginlib.login.LoginContracts;
import com.cyvenor.loginlib.login.LoginDataStore;
import com.cyvenor.loginlib.utils.UserInterfaceHelper;

public abstract class ImgoLoginFragmentBase extends Fragment implements LoginContracts.ExceptionListener {
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        UserInterfaceHelper.setSaveEnabled(view, false);
    }

    public final LoginContracts.LoginPageView getLoginHost() {
        // Null while the fragment is detached, or when the host does not implement LoginPageView.
        Context hostContext = getContext();
        if (null == hostContext) {
            return null;
        }
        if (!(hostContext instanceof LoginContracts.LoginPageView)) {
            return null;
        }
        return (LoginContracts.LoginPageView) hostContext;
    }

    public final LoginPresenter getPresenter() {
        LoginContracts.LoginPageView loginPageView = getLoginHost();
        if (null == loginPageView) {
            return null;
        }
        return loginPageView.getPresenter();
    }

    public final LoginDataStore getDataStore() {
        LoginPresenter presenter = getPresenter();
        if (null == presenter) {
            return null;
        }
        return presenter.getProvider();
    }

    /**
     * Does nothing by default; subclasses override it to react to errors the activity passes on
     * after its toast.
     */
    @Override
    public void showError(ImgoLoginExceptionInfo exceptionInfo) {
    }

}
