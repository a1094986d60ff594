/*
 * Handles requestVoiceCode's reply, parsing it into a UserMobileCodeEntity and reporting to a
 * MobileCodeRequest listener from OkHttp's background thread. Transport errors are forwarded to
 * onFailure as OkHttp gives them.
 */
package com.cyvenor.loginlib.api;

import com.cyvenor.loginlib.entity.UserMobileCodeEntity;
import com.cyvenor.loginlib.f.MobileCodeRequest;
import com.cyvenor.loginlib.utils.LogUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

class GetVoiceCodeCallback implements Callback {

    final LoginApiService owner;
    final MobileCodeRequest listener;

    GetVoiceCodeCallback(LoginApiService owner, MobileCodeRequest listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        listener.onFailure(e);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // A null response or body ends the call with only a log line, and neither listener
        // method is called.
        if (response == null) {
            LogUtil.w("LoginApiService", "getVoiceCode response is null.");
            return;
        }

        ResponseBody body = response.body();
        if (body == null) {
            LogUtil.w("LoginApiService", "getVoiceCode responseBody is null.");
            return;
        }

        // Buffers the whole body and closes it; an error while reading propagates out of
        // onResponse instead of reaching the listener.
        String resultJson = body.string();
        UserMobileCodeEntity userLoginEntity =
                LoginApiService.parseJson(resultJson, UserMobileCodeEntity.class);

        if (userLoginEntity == null) {
            LogUtil.w("LoginApiService", "getVoiceCode userLoginEntity is null.");
            listener.onFailure(new IOException());
            return;
        }

        // The reply's HTTP status is not checked, so the listener must judge success from the
        // parsed entity.
        listener.onSuccess(userLoginEntity);
    }
}
