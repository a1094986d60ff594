/*
 * Receives fetchCaptcha's reply and passes the raw image stream, unparsed, to an
 * ImageLoader.StreamCallback along with the Set-Cookie value; network failures stop here and never
 * reach the listener.
 */
package com.cyvenor.loginlib.api;

import com.cyvenor.loginlib.f.ImageLoader;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class CaptchaCallback implements Callback {

    final LoginApiService owner;
    final ImageLoader.StreamCallback listener;

    CaptchaCallback(LoginApiService owner, ImageLoader.StreamCallback listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // do nothing
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (response == null || response.body() == null) {
            return;
        }

        String cookie = response.header("Set-Cookie");
        // The stream is handed over unread and still open, so reading and closing it falls to the
        // listener.
        InputStream stream = response.body().byteStream();

        listener.onStreamLoaded(cookie, stream);
    }
}
