package com.sollalix.zhuishushenqi.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.cyvenor.loginlib.entity.UserInfoLite;
import com.cyvenor.loginlib.main.ImgoLoginActivity;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.event.EventBus;
import com.sollalix.zhuishushenqi.event.LogoutEvent;
import com.sollalix.zhuishushenqi.model.TokenCode;
import com.sollalix.zhuishushenqi.util.UserManager;
import com.squareup.otto.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseAsyncTaskTest {

    private final List<LogoutEvent> logouts = new ArrayList<>();

    @Subscribe
    public void onLogout(LogoutEvent event) {
        logouts.add(event);
    }

    @Test
    public void invalidTokenEndsTheSessionAndAsksForSignIn() {
        Application app = RuntimeEnvironment.getApplication();
        ZSReaderSDK.init(app, "", "");
        UserInfoLite user = new UserInfoLite();
        user.ticket = "expired-ticket";
        user.uuid = "u1";
        UserManager.login(user);
        assertTrue(UserManager.isLoggedIn());
        EventBus.getInstance().register(this);

        TokenCode result = new TokenCode();
        result.setCode("TOKEN_INVALID");
        new BaseAsyncTask<Object, Void, Object>(app) {
            @Override
            protected Object doInBackground(Object... params) {
                return null;
            }
        }.onPostExecute(result);
        shadowOf(Looper.getMainLooper()).idle();
        EventBus.getInstance().unregister(this);

        assertFalse(UserManager.isLoggedIn());
        assertEquals(null, ZSReaderSDK.get().readObject("savedObject_account"));
        assertEquals(1, logouts.size());
        Intent signIn = shadowOf(app).getNextStartedActivity();
        assertEquals(ImgoLoginActivity.class.getName(), signIn.getComponent().getClassName());
    }
}
