/*
 * Forwards a password-login result carrying a UserLoginEntity to a LoginPresenter as
 * MSG_USER_LOGIN. UserLoginRequest carries the same entity type under MSG_USER_LOGIN_HISTORY.
 */
package com.cyvenor.loginlib.f;

import android.os.Message;

import com.cyvenor.loginlib.api.WeakResultCallback;
import com.cyvenor.loginlib.entity.UserLoginEntity;
import com.cyvenor.loginlib.main.LoginPresenter;

public final class PasswordLoginRequest extends
        WeakResultCallback<UserLoginEntity, LoginPresenter> {

    public PasswordLoginRequest(LoginPresenter presenter) {
        super(presenter);
    }

    @Override
    public final void onResult(Result<UserLoginEntity> result) {
        LoginPresenter presenter = getReference();
        // If no presenter is returned, the result is dropped.
        if (presenter == null) {
            return;
        } else {
            Message msg = presenter.obtainMessage(LoginPresenter.MSG_USER_LOGIN);
            msg.obj = result;
            presenter.sendMessage(msg);
        }
    }

}
