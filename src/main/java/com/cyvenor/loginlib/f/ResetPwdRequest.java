package com.cyvenor.loginlib.f;

import android.os.Message;

import com.cyvenor.loginlib.api.WeakResultCallback;
import com.cyvenor.loginlib.entity.ResetPwdEntity;
import com.cyvenor.loginlib.main.LoginPresenter2;

public class ResetPwdRequest extends WeakResultCallback<ResetPwdEntity, LoginPresenter2> {

    public ResetPwdRequest(LoginPresenter2 presenter) {
        super(presenter);
    }

    @Override
    public void onResult(Result<ResetPwdEntity> result) {
        // Does nothing when getReference gives null. Otherwise the raw result is posted to the
        // LoginPresenter2 as message 3.
        LoginPresenter2 presenter = getReference();
        if (presenter == null) {
            return;
        }

        Message msg = presenter.obtainMessage(LoginPresenter2.MSG_RESET_PWD);
        msg.obj = result;
        presenter.sendMessage(msg);
    }
}
