package com.cyvenor.loginlib.f;

import android.os.Message;

import com.cyvenor.loginlib.api.WeakResultCallback;
import com.cyvenor.loginlib.entity.VerifySmsEntity;
import com.cyvenor.loginlib.main.LoginPresenter2;

public final class VerifySmsRequest extends WeakResultCallback<VerifySmsEntity, LoginPresenter2> {

    public VerifySmsRequest(LoginPresenter2 presenter) {
        super(presenter);
    }

    @Override
    public final void onResult(Result<VerifySmsEntity> result) {
        // Does nothing when getReference gives null. Otherwise the raw result is posted to the
        // LoginPresenter2 as message 2.
        LoginPresenter2 presenter = getReference();
        if (presenter == null) {
            return;
        } else {
            Message msg = presenter.obtainMessage(LoginPresenter2.MSG_VERIFY_SMS);
            msg.obj = result;
            presenter.sendMessage(msg);
        }
    }

}
