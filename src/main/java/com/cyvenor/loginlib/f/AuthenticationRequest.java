/*
 * Forwards the result of an authentication call to a LoginPresenter. The unchanged Result is
 * posted through the presenter's own obtainMessage and sendMessage under MSG_AUTHENTICATION, so
 * the presenter handles it when it processes that message.
 */
package com.cyvenor.loginlib.f;

import android.os.Message;

import com.cyvenor.loginlib.api.WeakResultCallback;
import com.cyvenor.loginlib.entity.AuthenticationEntity;
import com.cyvenor.loginlib.main.LoginPresenter;

public class AuthenticationRequest extends WeakResultCallback<AuthenticationEntity, LoginPresenter> {
    public AuthenticationRequest(LoginPresenter presenter) {
        super(presenter);
    }

    @Override
    public void onResult(Result<AuthenticationEntity> result) {
        LoginPresenter presenter = getReference();
        // If getReference returns no presenter, the result is dropped and nothing is sent.
        if (presenter == null) {
            return;
        }

        Message msg = presenter.obtainMessage(LoginPresenter.MSG_AUTHENTICATION);
        msg.obj = result;
        presenter.sendMessage(msg);
    }
}
