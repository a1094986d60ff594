/*
 * Parses logout's reply into a LogoutEntity for a LogoutRequest listener, running on OkHttp's
 * background thread. Besides server replies, the listener's onSuccess can also get the locally
 * built -99992 entity from logout's empty-ticket guard.
 */
package com.cyvenor.loginlib.api;

import com.cyvenor.loginlib.entity.LogoutEntity;
import com.cyvenor.loginlib.f.LogoutRequest;
import com.cyvenor.loginlib.utils.LogUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

class LogoutCallback implements Callback {

    final LoginApiService owner;
    final LogoutRequest listener;

    LogoutCallback(LoginApiService owner, LogoutRequest listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        listener.onFailure(e);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // When the response or body is null, only a warning is logged and no listener method
        // runs. A reply that cannot be parsed is reported through onFailure.
        if (response == null) {
            LogUtil.w("LoginApiService", "logout response is null.");
            return;
        }

        ResponseBody body = response.body();
        if (body == null) {
            LogUtil.w("LoginApiService", "logout responseBody is null.");
            return;
        }

        // string() reads all of the body and closes it; a read failure is thrown out of onResponse
        // and never becomes onFailure.
        String resultJson = body.string();
        LogoutEntity userLoginEntity =
                LoginApiService.parseJson(resultJson, LogoutEntity.class);

        if (userLoginEntity == null) {
            LogUtil.w("LoginApiService", "logout userLoginEntity is null.");
            listener.onFailure(new IOException());
            return;
        }

        // No HTTP status check, so any parsable body, error or not, comes here.
        listener.onSuccess(userLoginEntity);
    }
}
