/*
 * Passes the result of a logout call to a LoginPresenter. The Result is posted as the message
 * payload under MSG_LOGOUT.
 */
package com.cyvenor.loginlib.f;

import android.os.Message;

import com.cyvenor.loginlib.api.WeakResultCallback;
import com.cyvenor.loginlib.entity.LogoutEntity;
import com.cyvenor.loginlib.main.LoginPresenter;

public class LogoutRequest extends WeakResultCallback<LogoutEntity, LoginPresenter> {

    public LogoutRequest(LoginPresenter presenter) {
        super(presenter);
    }

    @Override
    public void onResult(Result<LogoutEntity> result) {
        LoginPresenter presenter = getReference();
        // A null presenter means there is no receiver, and the result is dropped.
        if (presenter == null) {
            return;
        }

        Message msg = presenter.obtainMessage(LoginPresenter.MSG_LOGOUT);
        msg.obj = result;
        presenter.sendMessage(msg);
    }

}
