/*
 * Handles registerMobile's reply, parsing it into a UserLoginEntity for a PasswordLoginRequest
 * listener from OkHttp's background thread. Its log lines reuse the mobileLogin label, so they
 * read the same as MobileLoginCallback's.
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

class MobileRegCallback implements Callback {

    final LoginApiService owner;
    final PasswordLoginRequest listener;

    MobileRegCallback(LoginApiService owner, PasswordLoginRequest listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        listener.onFailure(e);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // A null response or body is only logged, so the listener may never be called.
        if (response == null) {
            LogUtil.w("LoginApiService", "mobileLogin response is null.");
            return;
        }

        ResponseBody body = response.body();
        if (body == null) {
            LogUtil.w("LoginApiService", "mobileLogin responseBody is null.");
            return;
        }

        // string() reads the full body and closes it; read errors escape onResponse without a
        // listener call.
        String resultJson = body.string();
        UserLoginEntity userLoginEntity = LoginApiService.parseJson(resultJson, UserLoginEntity.class);

        if (userLoginEntity == null) {
            LogUtil.w("LoginApiService", "mobileLogin userLoginEntity is null.");
            listener.onFailure(new IOException());
            return;
        }

        // HTTP status is not checked, so a failed registration with a parsable body also arrives
        // here.
        listener.onSuccess(userLoginEntity);
    }
}
