/*
 * Handles loginWithSdk's reply, parsing it into a UserLoginEntity for a PasswordLoginRequest
 * listener from OkHttp's background thread; network errors are forwarded unchanged to onFailure.
 */
package com.cyvenor.loginlib.api;

import com.cyvenor.loginlib.entity.UserLoginEntity;
import com.cyvenor.loginlib.f.PasswordLoginRequest;
import com.cyvenor.loginlib.utils.LogUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

class SdkLoginCallback implements Callback {

    final LoginApiService owner;
    final PasswordLoginRequest listener;

    SdkLoginCallback(LoginApiService owner, PasswordLoginRequest listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        listener.onFailure(e);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // A null response or body is only logged, and the listener is then never called.
        if (response == null) {
            LogUtil.w("LoginApiService", "sdkLogin response is null.");
            return;
        }

        ResponseBody body = response.body();
        if (body == null) {
            LogUtil.w("LoginApiService", "sdkLogin responseBody is null.");
            return;
        }

        // Reads the entire body and closes it; a read failure propagates from onResponse instead
        // of calling onFailure.
        String resultJson = body.string();
        UserLoginEntity userLoginEntity = LoginApiService.parseJson(resultJson, UserLoginEntity.class);

        if (userLoginEntity == null) {
            LogUtil.w("LoginApiService", "sdkLogin userLoginEntity is null.");
            listener.onFailure(new IOException());
            return;
        }

        // Only a successful parse is required, not a 2xx status, so a refused login with a JSON
        // body also lands in onSuccess and must be told apart by its fields.
        listener.onSuccess(userLoginEntity);
    }
}
