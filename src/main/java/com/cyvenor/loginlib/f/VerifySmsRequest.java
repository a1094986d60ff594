package com.cyvenor.loginlib.f;

import android.os.Message;

import com.cyvenor.loginlib.api.WeakResultCallback;
import com.cyvenor.loginlib.entity.VerifySmsEntity;
import com.cyvenor.loginlib.main.ResetPwdPresenter;

public final class VerifySmsRequest extends WeakResultCallback<VerifySmsEntity, ResetPwdPresenter> {

    public VerifySmsRequest(ResetPwdPresenter presenter) {
        super(presenter);
    }

    @Override
    public final void onResult(Result<VerifySmsEntity> result) {
        // Does nothing when getReference gives null. Otherwise the raw result is posted to the
        // ResetPwdPresenter as message 2.
        ResetPwdPresenter presenter = getReference();
        if (presenter == null) {
            return;
        } else {
            Message msg = presenter.obtainMessage(ResetPwdPresenter.MSG_VERIFY_SMS);
            msg.obj = result;
            presenter.sendMessage(msg);
        }
    }

}
