/*
 * Parses requestMobileCode's reply into a UserMobileCodeEntity for a RegisterMobileCodeRequest
 * listener, called from OkHttp's background thread. GetVoiceCodeCallback and MobileCodeCallback
 * parse the same entity type and differ only in listener type and log labels.
 */
package com.cyvenor.loginlib.api;

import com.cyvenor.loginlib.entity.UserMobileCodeEntity;
import com.cyvenor.loginlib.f.RegisterMobileCodeRequest;
import com.cyvenor.loginlib.utils.LogUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

class GetMobileCodeCallback implements Callback {

    final LoginApiService owner;
    final RegisterMobileCodeRequest listener;

    GetMobileCodeCallback(LoginApiService owner, RegisterMobileCodeRequest listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        listener.onFailure(e);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // A null response or body only logs a warning, so the listener may never hear back; a
        // null entity is reported through onFailure.
        if (response == null) {
            LogUtil.w("LoginApiService", "getMobileCode response is null.");
            return;
        }

        ResponseBody body = response.body();
        if (body == null) {
            LogUtil.w("LoginApiService", "getMobileCode responseBody is null.");
            return;
        }

        // string() loads and closes the whole body, so it can be read once; an IOException here is
        // thrown from onResponse, not sent to onFailure.
        String resultJson = body.string();
        UserMobileCodeEntity userLoginEntity =
                LoginApiService.parseJson(resultJson, UserMobileCodeEntity.class);

        if (userLoginEntity == null) {
            LogUtil.w("LoginApiService", "getMobileCode userLoginEntity is null.");
            listener.onFailure(new IOException());
            return;
        }

        // HTTP status is never looked at; a parsable error body also ends here.
        listener.onSuccess(userLoginEntity);
    }
}
