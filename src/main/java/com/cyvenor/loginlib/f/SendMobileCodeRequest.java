/*
 * Forwards the result of a mobile-code send to a ResetPwdPresenter rather than a LoginPresenter.
 * It uses the same UserMobileCodeEntity type as the LoginPresenter callbacks, and the message code
 * MSG_MOBILE_CODE is defined on ResetPwdPresenter.
 */
package com.cyvenor.loginlib.f;

import android.os.Message;

import com.cyvenor.loginlib.api.WeakResultCallback;
import com.cyvenor.loginlib.entity.UserMobileCodeEntity;
import com.cyvenor.loginlib.main.ResetPwdPresenter;

public final class SendMobileCodeRequest extends WeakResultCallback<UserMobileCodeEntity, ResetPwdPresenter> {

    public SendMobileCodeRequest(ResetPwdPresenter presenter) {
        super(presenter);
    }

    @Override
    public final void onResult(Result<UserMobileCodeEntity> result) {
        // Does nothing when getReference gives null. Otherwise the raw result is posted to the
        // ResetPwdPresenter as message 1.
        ResetPwdPresenter presenter = getReference();
        if (presenter == null) {
            return;
        } else {
            // The Result is attached unchanged, so the presenter reads success or failure from it.
            Message msg = presenter.obtainMessage(ResetPwdPresenter.MSG_MOBILE_CODE);
            msg.obj = result;
            presenter.sendMessage(msg);
        }
    }

}
