/*
 * Delivers an SMS verification result carrying a VerifySmsEntity to a LoginPresenter as
 * MSG_SMS_VERIFY. The Result travels unchanged as the message payload.
 */
package com.cyvenor.loginlib.f;

import android.os.Message;

import com.cyvenor.loginlib.api.WeakResultCallback;
import com.cyvenor.loginlib.entity.VerifySmsEntity;
import com.cyvenor.loginlib.main.LoginPresenter;

public final class VerifySmsCodeRequest extends WeakResultCallback<VerifySmsEntity, LoginPresenter> {

    public VerifySmsCodeRequest(LoginPresenter presenter) {
        super(presenter);
    }

    @Override
    public final void onResult(Result<VerifySmsEntity> result) {
        LoginPresenter presenter = getReference();
        // If getReference yields null, the result is dropped and nothing is posted.
        if (presenter == null) {
            return;
        } else {
            Message msg = presenter.obtainMessage(LoginPresenter.MSG_SMS_VERIFY);
            msg.obj = result;
            presenter.sendMessage(msg);
        }
    }

}
