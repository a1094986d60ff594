package com.cyvenor.loginlib.f;

import android.os.Message;

import com.cyvenor.loginlib.api.WeakResultCallback;
import com.cyvenor.loginlib.entity.ResetPwdEntity;
import com.cyvenor.loginlib.main.ResetPwdPresenter;

public class ResetPwdRequest extends WeakResultCallback<ResetPwdEntity, ResetPwdPresenter> {

    public ResetPwdRequest(ResetPwdPresenter presenter) {
        super(presenter);
    }

    @Override
    public void onResult(Result<ResetPwdEntity> result) {
        // Does nothing when getReference gives null. Otherwise the raw result is posted to the
        // ResetPwdPresenter as message 3.
        ResetPwdPresenter presenter = getReference();
        if (presenter == null) {
            return;
        }

        Message msg = presenter.obtainMessage(ResetPwdPresenter.MSG_RESET_PWD);
        msg.obj = result;
        presenter.sendMessage(msg);
    }
}
