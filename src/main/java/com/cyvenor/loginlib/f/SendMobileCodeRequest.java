package com.cyvenor.loginlib.f;

import android.os.Message;

import com.cyvenor.loginlib.api.WeakResultCallback;
import com.cyvenor.loginlib.entity.UserMobileCodeEntity;
import com.cyvenor.loginlib.main.LoginPresenter2;

public final class SendMobileCodeRequest extends WeakResultCallback<UserMobileCodeEntity, LoginPresenter2> {

    public SendMobileCodeRequest(LoginPresenter2 presenter) {
        super(presenter);
    }

    @Override
    public final void onResult(Result<UserMobileCodeEntity> result) {
        // Does nothing when getReference gives null. Otherwise the raw result is posted to the
        // LoginPresenter2 as message 1.
        LoginPresenter2 presenter = getReference();
        if (presenter == null) {
            return;
        } else {
            Message msg = presenter.obtainMessage(LoginPresenter2.MSG_MOBILE_CODE);
            msg.obj = result;
            presenter.sendMessage(msg);
        }
    }

}
