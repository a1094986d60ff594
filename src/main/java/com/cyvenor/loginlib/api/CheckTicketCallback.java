/*
 * Parses checkTicket's reply into an AuthenticationEntity for an AuthenticationRequest listener,
 * calling it from OkHttp's background thread. The same listener may also get a locally built
 * -99992 entity from checkTicket's empty-ticket guard, so onSuccess alone does not mean the server
 * answered.
 */
package com.cyvenor.loginlib.api;

import com.cyvenor.loginlib.entity.AuthenticationEntity;
import com.cyvenor.loginlib.f.AuthenticationRequest;
import com.cyvenor.loginlib.utils.LogUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

class CheckTicketCallback implements Callback {

    final LoginApiService owner;
    final AuthenticationRequest listener;

    CheckTicketCallback(LoginApiService owner, AuthenticationRequest listener) {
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
            LogUtil.w("LoginApiService", "authentication response is null.");
            return;
        }

        ResponseBody body = response.body();
        if (body == null) {
            LogUtil.w("LoginApiService", "authentication responseBody is null.");
            return;
        }

        // Reads and closes the whole body; a failure here is thrown out of onResponse, not
        // reported to the listener.
        String resultJson = body.string();
        AuthenticationEntity userLoginEntity =
                LoginApiService.parseJson(resultJson, AuthenticationEntity.class);

        if (userLoginEntity == null) {
            LogUtil.w("LoginApiService", "authentication userLoginEntity is null.");
            listener.onFailure(new IOException());
            return;
        }

        // No HTTP status check comes before this, so a parsed error reply also arrives as success.
        listener.onSuccess(userLoginEntity);
    }
}
