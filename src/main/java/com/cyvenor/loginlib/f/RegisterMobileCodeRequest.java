/*
 * Delivers the result of sending a registration mobile code to a LoginPresenter as
 * MSG_MOBILE_CODE_SEND. MobileCodeRequest uses the same UserMobileCodeEntity type, so the
 * presenter tells them apart only by the message code.
 */
package com.cyvenor.loginlib.f;

import android.os.Message;

import com.cyvenor.loginlib.api.WeakResultCallback;
import com.cyvenor.loginlib.entity.UserMobileCodeEntity;
import com.cyvenor.loginlib.main.LoginPresenter;

public final class RegisterMobileCodeRequest extends
        WeakResultCallback<UserMobileCodeEntity, LoginPresenter> {

    public RegisterMobileCodeRequest(LoginPresenter presenter) {
        super(presenter);
    }

    @Override
    public final void onResult(Result<UserMobileCodeEntity> result) {
        LoginPresenter presenter = getReference();
        // Without a presenter, the result is dropped.
        if (presenter == null) {
            return;
        } else {
            Message msg = presenter.obtainMessage(LoginPresenter.MSG_MOBILE_CODE_SEND);
            msg.obj = result;
            presenter.sendMessage(msg);
        }
    }

}
