/*
 * Receives the userInfo reply that syncUserInfoToReader triggers after a profile edit. It has no
 * listener: the body is read and parsed only so a warning can be logged when it does not parse,
 * and the entity is then dropped. Transport failures are ignored too, so the edit's caller never
 * learns how the resync went.
 */
package com.cyvenor.loginlib.api;

import com.cyvenor.loginlib.entity.UserCmopLoginEntity;
import com.cyvenor.loginlib.utils.LogUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

class SyncUserInfoCallback implements Callback {

    final LoginApiService owner;

    SyncUserInfoCallback(LoginApiService owner) {
        this.owner = owner;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // do nothing
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (response == null) {
            LogUtil.w("LoginApiService", "syncUserInfoToReader response is null.");
            return;
        }

        ResponseBody body = response.body();
        if (body == null) {
            LogUtil.w("LoginApiService", "syncUserInfoToReader responseBody is null.");
            return;
        }

        String resultJson = body.string();
        UserCmopLoginEntity userLoginEntity = LoginApiService.parseJson(resultJson, UserCmopLoginEntity.class);

        if (userLoginEntity == null) {
            LogUtil.w("LoginApiService", "syncUserInfoToReader userLoginEntity is null.");
        }

    }
}
