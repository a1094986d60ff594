/*
 * Parses resetPassword's reply into a ResetPwdEntity and reports to a ResetPwdRequest listener,
 * running on OkHttp's background thread rather than the Android main thread. Transport errors go
 * to onFailure as OkHttp gives them.
 */
package com.cyvenor.loginlib.api;

import com.cyvenor.loginlib.entity.ResetPwdEntity;
import com.cyvenor.loginlib.f.ResetPwdRequest;
import com.cyvenor.loginlib.utils.LogUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

class ResetPwdCallback implements Callback {

    final LoginApiService owner;
    final ResetPwdRequest listener;

    ResetPwdCallback(LoginApiService owner, ResetPwdRequest listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        listener.onFailure(e);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // A null response or body only logs a warning, and neither listener method runs.
        if (response == null) {
            LogUtil.w("LoginApiService", "resetPassword response is null.");
            return;
        }

        ResponseBody body = response.body();
        if (body == null) {
            LogUtil.w("LoginApiService", "resetPassword responseBody is null.");
            return;
        }

        // Buffers and closes the body; an IOException during the read is thrown out of onResponse,
        // not sent to the listener.
        String resultJson = body.string();
        ResetPwdEntity userLoginEntity =
                LoginApiService.parseJson(resultJson, ResetPwdEntity.class);

        if (userLoginEntity == null) {
            LogUtil.w("LoginApiService", "resetPassword userLoginEntity is null.");
            listener.onFailure(new IOException());
            return;
        }

        // The HTTP status is ignored; the listener must tell from the parsed entity whether the
        // reset succeeded.
        listener.onSuccess(userLoginEntity);
    }
}
