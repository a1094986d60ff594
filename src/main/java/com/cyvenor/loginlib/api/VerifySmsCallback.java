/*
 * Parses verifySmsCode's reply into a VerifySmsEntity for a VerifySmsCodeRequest listener, from
 * OkHttp's background thread. VerifySmsCodeCallback handles the same request and entity for
 * verifySmsCodeV2 and logs with the same verifySms label.
 */
package com.cyvenor.loginlib.api;

import com.cyvenor.loginlib.entity.VerifySmsEntity;
import com.cyvenor.loginlib.f.VerifySmsCodeRequest;
import com.cyvenor.loginlib.utils.LogUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

class VerifySmsCallback implements Callback {

    final LoginApiService owner;
    final VerifySmsCodeRequest listener;

    VerifySmsCallback(LoginApiService owner, VerifySmsCodeRequest listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        listener.onFailure(e);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // A null response or body is only logged, and the listener never hears back.
        if (response == null) {
            LogUtil.w("LoginApiService", "verifySms response is null.");
            return;
        }

        ResponseBody body = response.body();
        if (body == null) {
            LogUtil.w("LoginApiService", "verifySms responseBody is null.");
            return;
        }

        // string() reads all of the body and closes it; an IOException here is thrown from
        // onResponse, not passed to the listener.
        String resultJson = body.string();
        VerifySmsEntity userLoginEntity = LoginApiService.parseJson(resultJson, VerifySmsEntity.class);

        if (userLoginEntity == null) {
            LogUtil.w("LoginApiService", "verifySms userLoginEntity is null.");
            listener.onFailure(new IOException());
            return;
        }

        // HTTP status goes unchecked; the listener must judge from the parsed entity whether the
        // code was accepted.
        listener.onSuccess(userLoginEntity);
    }
}
