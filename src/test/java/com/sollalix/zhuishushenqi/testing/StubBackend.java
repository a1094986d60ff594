package com.sollalix.zhuishushenqi.testing;

import android.preference.PreferenceManager;

import com.sollalix.zhuishushenqi.api.ApiService;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import stubserver.StubServer;

/** Starts the back-end stand-in on a free port and points the app's API and chapter hosts at it. */
public final class StubBackend {
    private StubBackend() {
    }

    public static StubServer start() throws IOException {
        StubServer server = StubServer.start(0);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("root_url_key", server.url())
                .putString("chapter_url_key", server.url())
                .commit();
        ApiService.onRootUrlChanged();
        ApiService.onChapterUrlChanged();
        return server;
    }
}
