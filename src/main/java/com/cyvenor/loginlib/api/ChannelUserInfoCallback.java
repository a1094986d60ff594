/*
 * Turns the channel userInfo reply from fetchChannelUserInfo into a UserCmopLoginEntity for a
 * CmopLoginRequest listener. OkHttp calls both methods on a background thread, so the listener is
 * not on the Android main thread; transport errors pass straight to onFailure with OkHttp's own
 * exception.
 */
package com.cyvenor.loginlib.api;

import com.cyvenor.loginlib.entity.UserCmopLoginEntity;
import com.cyvenor.loginlib.f.CmopLoginRequest;
import com.cyvenor.loginlib.utils.LogUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

class ChannelUserInfoCallback implements Callback {

    final LoginApiService owner;
    final CmopLoginRequest listener;

    ChannelUserInfoCallback(LoginApiService owner, CmopLoginRequest listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        listener.onFailure(e);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // A null response or body only logs a warning. The listener then hears nothing at all.
        // A null parse result is reported to the listener as a failure.
        if (response == null) {
            LogUtil.w("LoginApiService", "getChannelUserInfoByTicket response is null.");
            return;
        }

        ResponseBody body = response.body();
        if (body == null) {
            LogUtil.w("LoginApiService", "getChannelUserInfoByTicket responseBody is null.");
            return;
        }

        // string() reads the whole body into memory and closes it; an IOException while reading
        // escapes onResponse instead of reaching listener.onFailure.
        String resultJson = body.string();
        UserCmopLoginEntity userLoginEntity =
                LoginApiService.parseJson(resultJson, UserCmopLoginEntity.class);

        if (userLoginEntity == null) {
            LogUtil.w("LoginApiService", "getChannelUserInfoByTicket userLoginEntity is null.");
            listener.onFailure(new IOException());
            return;
        }

        // The HTTP status is not checked, so an error status whose body parses still lands in
        // onSuccess.
        listener.onSuccess(userLoginEntity);
    }
}
