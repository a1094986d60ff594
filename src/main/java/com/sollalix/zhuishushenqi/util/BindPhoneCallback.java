/*
 * Handles the server reply to a phone-binding request for a PhoneVerifyHelper, holding the phone
 * and token that request used. An ok reply notifies the helper's bind listener, saves the token
 * and shows a toast; any other outcome only shows a toast.
 */
package com.sollalix.zhuishushenqi.util;

import com.sollalix.zhuishushenqi.interfaceutil.ResponseCallback;
import com.sollalix.zhuishushenqi.model.BindPhoneResultEntrty;

final class BindPhoneCallback implements ResponseCallback {
    private PhoneVerifyHelper owner;
    private String phone;
    private String token;

    BindPhoneCallback(PhoneVerifyHelper owner, String phone, String token) {
        this.owner = owner;
        this.phone = phone;
        this.token = token;
    }

    @Override
    public final void onFailure(Object result) {
        ToastUtil.show(this.owner.activity, "", 0);
    }

    @Override
    public final void onSuccess(Object result) {
        try {
            // The result is cast to BindPhoneResultEntrty, so a reply of another type throws
            // ClassCastException and ends in the catch's toast.
            if (((BindPhoneResultEntrty) result).isOk()) {
                if (this.owner.bindListener != null) {
                    this.owner.bindListener.onBindSuccess(this.phone, this.token);
                }
                // The listener runs before the token is saved, and `+ ""` turns a null token into
                // the text "null".
                AppSettings.saveToken(this.owner.activity, this.token + "");
                ToastUtil.show(this.owner.activity, "", 0);
                return;
            }
            ToastUtil.show(this.owner.activity, "", 0);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.show(this.owner.activity, "", 0);
        }
    }
}
