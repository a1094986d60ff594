/*
 * Forwards the result of an account check to a LoginPresenter. The Result object is attached as
 * the message payload and sent under MSG_CHECK_ACCOUNT, so the presenter's message handling
 * decides what to do with it.
 */
package com.cyvenor.loginlib.f;

import android.os.Message;

import com.cyvenor.loginlib.api.WeakResultCallback;
import com.cyvenor.loginlib.entity.CheckAccountEntity;
import com.cyvenor.loginlib.main.LoginPresenter;

public class CheckAccountRequest extends WeakResultCallback<CheckAccountEntity, LoginPresenter> {
    public CheckAccountRequest(LoginPresenter presenter) {
        super(presenter);
    }

    @Override
    public void onResult(Result<CheckAccountEntity> result) {
        LoginPresenter presenter = getReference();
        // When getReference returns null, the result is discarded without sending anything.
        if (presenter == null) {
            return;
        }
        Message msg = presenter.obtainMessage(LoginPresenter.MSG_CHECK_ACCOUNT);
        msg.obj = result;
        presenter.sendMessage(msg);
    }
}
