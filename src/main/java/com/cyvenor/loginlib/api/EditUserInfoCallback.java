/*
 * Handles editUserInfo's reply: a parsed EditUserInfoEntity first triggers a userInfo resync with
 * the same ticket and then goes to the EditUserInfoRequest listener. Both run from OkHttp's
 * background thread, and transport errors go straight to onFailure without any resync.
 */
package com.cyvenor.loginlib.api;

import com.cyvenor.loginlib.entity.EditUserInfoEntity;
import com.cyvenor.loginlib.f.EditUserInfoRequest;
import com.cyvenor.loginlib.utils.LogUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

class EditUserInfoCallback implements Callback {

    final LoginApiService owner;
    final EditUserInfoRequest listener;
    /**
     * The rToken the edit was sent with, reused so syncUserInfoToReader queries the same user's
     * info.
     */
    final String ticket;

    EditUserInfoCallback(LoginApiService owner, EditUserInfoRequest listener, String ticket) {
        this.owner = owner;
        this.listener = listener;
        this.ticket = ticket;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        listener.onFailure(e);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (response == null) {
            LogUtil.w("LoginApiService", "editUserInfo response is null.");
            return;
        }

        ResponseBody body = response.body();
        if (body == null) {
            LogUtil.w("LoginApiService", "editUserInfo responseBody is null.");
            return;
        }

        // Reads and closes the body; a read error is thrown out of onResponse.
        String resultJson = body.string();
        EditUserInfoEntity userLoginEntity =
                LoginApiService.parseJson(resultJson, EditUserInfoEntity.class);

        // A null response or body only logs a warning; a null entity is also reported to the
        // listener as a failure. In none of these cases does the resync happen.
        if (userLoginEntity == null) {
            LogUtil.w("LoginApiService", "editUserInfo userLoginEntity is null.");
            listener.onFailure(new IOException());
            return;
        }

        // The resync is only enqueued, so onSuccess follows at once without waiting for it, and
        // its result never reaches this listener.
        owner.syncUserInfoToReader(ticket);
        listener.onSuccess(userLoginEntity);
    }
}
