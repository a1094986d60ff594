/*
 * Serves fetchCmopUserInfo: parses the userInfo reply into a UserCmopLoginEntity and reports to a
 * CmopBindRequest listener on OkHttp's background thread. It matches ChannelUserInfoCallback step
 * for step apart from the listener type, and its log lines use the same getChannelUserInfoByTicket
 * label, so logs alone do not tell the two apart.
 */
package com.cyvenor.loginlib.api;

import com.cyvenor.loginlib.entity.UserCmopLoginEntity;
import com.cyvenor.loginlib.f.CmopBindRequest;
import com.cyvenor.loginlib.utils.LogUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

class CmopUserInfoCallback implements Callback {

    final LoginApiService owner;
    final CmopBindRequest listener;

    CmopUserInfoCallback(LoginApiService owner, CmopBindRequest listener) {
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
            LogUtil.w("LoginApiService", "getChannelUserInfoByTicket response is null.");
            return;
        }

        ResponseBody body = response.body();
        if (body == null) {
            LogUtil.w("LoginApiService", "getChannelUserInfoByTicket responseBody is null.");
            return;
        }

        // string() buffers and closes the body; an IOException here leaves onResponse without
        // reaching the listener.
        String resultJson = body.string();
        UserCmopLoginEntity userLoginEntity = LoginApiService.parseJson(resultJson, UserCmopLoginEntity.class);

        if (userLoginEntity == null) {
            LogUtil.w("LoginApiService", "getChannelUserInfoByTicket userLoginEntity is null.");
            listener.onFailure(new IOException());
            return;
        }

        // Any HTTP status with a parsable body reaches onSuccess.
        listener.onSuccess(userLoginEntity);
    }
}
