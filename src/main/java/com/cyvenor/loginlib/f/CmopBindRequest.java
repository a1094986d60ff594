/*
 * Posts the result of a bind call carrying a UserCmopLoginEntity to a LoginPresenter. The message
 * code is MSG_USER_INFO, which is not the code CmopLoginRequest uses for the same entity type.
 */
package com.cyvenor.loginlib.f;

import android.os.Message;

import com.cyvenor.loginlib.api.WeakResultCallback;
import com.cyvenor.loginlib.entity.UserCmopLoginEntity;
import com.cyvenor.loginlib.main.LoginPresenter;

public final class CmopBindRequest extends WeakResultCallback<UserCmopLoginEntity, LoginPresenter> {

    public CmopBindRequest(LoginPresenter presenter) {
        super(presenter);
    }

    @Override
    public final void onResult(Result<UserCmopLoginEntity> result) {
        LoginPresenter presenter = getReference();
        // A null reference ends the call, and the result is never delivered.
        if (presenter == null) {
            return;
        } else {
            Message msg = presenter.obtainMessage(LoginPresenter.MSG_USER_INFO);
            msg.obj = result;
            presenter.sendMessage(msg);
        }
    }

}
