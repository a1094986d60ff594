/*
 * Handles verifySmsCodeV2's reply: parses it into a VerifySmsEntity and reports to a
 * VerifySmsRequest listener on OkHttp's background thread. It mirrors VerifySmsCallback apart from
 * the listener type.
 */
package com.cyvenor.loginlib.api;

import com.cyvenor.loginlib.entity.VerifySmsEntity;
import com.cyvenor.loginlib.f.VerifySmsRequest;
import com.cyvenor.loginlib.utils.LogUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

class VerifySmsCodeCallback implements Callback {

    final LoginApiService owner;
    final VerifySmsRequest listener;

    VerifySmsCodeCallback(LoginApiService owner, VerifySmsRequest listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        listener.onFailure(e);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // A null response or body only logs a warning, and no listener method is called; a null
        // entity is reported through onFailure.
        if (response == null) {
            LogUtil.w("LoginApiService", "verifySms response is null.");
            return;
        }

        ResponseBody body = response.body();
        if (body == null) {
            LogUtil.w("LoginApiService", "verifySms responseBody is null.");
            return;
        }

        // Reads the whole body into memory and closes it; a read error leaves onResponse without
        // reaching onFailure.
        String resultJson = body.string();
        VerifySmsEntity userLoginEntity = LoginApiService.parseJson(resultJson, VerifySmsEntity.class);

        if (userLoginEntity == null) {
            LogUtil.w("LoginApiService", "verifySms userLoginEntity is null.");
            listener.onFailure(new IOException());
            return;
        }

        // No HTTP status check: any parsable body, including an error reply, is delivered as
        // success.
        listener.onSuccess(userLoginEntity);
    }
}
