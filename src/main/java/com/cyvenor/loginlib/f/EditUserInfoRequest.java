/*
 * Hands the result of a user-info edit to a LoginPresenter. The Result is sent as the payload of
 * an MSG_EDIT_USER_INFO message through the presenter's obtainMessage and sendMessage.
 */
package com.cyvenor.loginlib.f;

import android.os.Message;

import com.cyvenor.loginlib.api.WeakResultCallback;
import com.cyvenor.loginlib.entity.EditUserInfoEntity;
import com.cyvenor.loginlib.main.LoginPresenter;

public class EditUserInfoRequest extends WeakResultCallback<EditUserInfoEntity, LoginPresenter> {

    public EditUserInfoRequest(LoginPresenter presenter) {
        super(presenter);
    }

    @Override
    public void onResult(Result<EditUserInfoEntity> result) {
        LoginPresenter presenter = getReference();
        // Without a presenter there is no target, so the result is ignored.
        if (presenter == null) {
            return;
        }

        Message msg = presenter.obtainMessage(LoginPresenter.MSG_EDIT_USER_INFO);
        msg.obj = result;
        presenter.sendMessage(msg);
    }
}
