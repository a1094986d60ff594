/*
 * Handles checkAccount's reply by parsing the body into a CheckAccountEntity and reporting to a
 * CheckAccountRequest listener. Both methods run on OkHttp's background thread, not the Android
 * main thread, and network errors are forwarded unchanged.
 */
package com.cyvenor.loginlib.api;

import com.cyvenor.loginlib.entity.CheckAccountEntity;
import com.cyvenor.loginlib.f.CheckAccountRequest;
import com.cyvenor.loginlib.utils.LogUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

class CheckAccountCallback implements Callback {

    final LoginApiService owner;
    final CheckAccountRequest listener;

    CheckAccountCallback(LoginApiService owner, CheckAccountRequest listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        listener.onFailure(e);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // A null response only logs a warning; a null body or entity is reported as a failure.
        if (response == null) {
            LogUtil.w("LoginApiService", "getVoiceCode response is null.");
            return;
        }

        ResponseBody body = response.body();
        if (body == null) {
            LogUtil.w("LoginApiService", "getVoiceCode responseBody is null.");
            listener.onFailure(new IOException());
            return;
        }

        // The body is read fully and closed by string(); a read error is thrown from onResponse
        // rather than passed to the listener.
        String resultJson = body.string();
        CheckAccountEntity userLoginEntity =
                LoginApiService.parseJson(resultJson, CheckAccountEntity.class);

        if (userLoginEntity == null) {
            LogUtil.w("LoginApiService", "getVoiceCode userLoginEntity is null.");
            listener.onFailure(new IOException());
            return;
        }

        // Any HTTP status reaches here as long as the body parses; the listener must judge the
        // outcome from the parsed entity.
        listener.onSuccess(userLoginEntity);
    }
}
