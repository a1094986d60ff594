/*
 * Handles requestMobileCodeSecondary's reply: the same GetMobileCode request and entity as
 * GetMobileCodeCallback, but reported to a SendMobileCodeRequest listener. Both methods run on
 * OkHttp's background thread, and its log lines share the getMobileCode label with
 * GetMobileCodeCallback.
 */
package com.cyvenor.loginlib.api;

import com.cyvenor.loginlib.entity.UserMobileCodeEntity;
import com.cyvenor.loginlib.f.SendMobileCodeRequest;
import com.cyvenor.loginlib.utils.LogUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

class MobileCodeCallback implements Callback {

    final LoginApiService owner;
    final SendMobileCodeRequest listener;

    MobileCodeCallback(LoginApiService owner, SendMobileCodeRequest listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        listener.onFailure(e);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // A null response or body ends here with only a warning, and no listener method runs. A
        // null entity is reported to onFailure.
        if (response == null) {
            LogUtil.w("LoginApiService", "getMobileCode response is null.");
            return;
        }

        ResponseBody body = response.body();
        if (body == null) {
            LogUtil.w("LoginApiService", "getMobileCode responseBody is null.");
            return;
        }

        // Reads the whole body into memory and closes it; an IOException here leaves onResponse
        // without any listener call.
        String resultJson = body.string();
        UserMobileCodeEntity userLoginEntity =
                LoginApiService.parseJson(resultJson, UserMobileCodeEntity.class);

        if (userLoginEntity == null) {
            LogUtil.w("LoginApiService", "getMobileCode userLoginEntity is null.");
            listener.onFailure(new IOException());
            return;
        }

        // The HTTP status is not checked; the parsed entity is the only sign of a server-side
        // error.
        listener.onSuccess(userLoginEntity);
    }
}
