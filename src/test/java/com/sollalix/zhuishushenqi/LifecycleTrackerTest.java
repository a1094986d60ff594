/*
 * Checks session tracking against the stub backend. Starting the first activity makes the server
 * record the current session id as open. Stopping the last of two started activities marks it
 * closed and sets ZSReaderSDK.mNeedPush. Starting another activity afterwards produces a new
 * session id that the server also sees opened.
 */
package com.sollalix.zhuishushenqi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.sollalix.zhuishushenqi.testing.StubBackend;
import com.sollalix.zhuishushenqi.testing.Wait;
import com.sollalix.zhuishushenqi.util.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LifecycleTrackerTest {

    @Test
    public void firstStartOpensTheSessionAndLastStopClosesIt() throws Exception {
        StubServer server = StubBackend.start();
        try {
            assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
            // Cleared first so the later assertion shows the stop set it.
            ZSReaderSDK.mNeedPush = false;
            ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
            String session = UserManager.getSessionId();
            Wait.until(() -> "open".equals(sessions(server).get(session)));
            ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
            // The second activity starts before the first stops, so the started count only reaches
            // zero after both are stopped.
            first.pause().stop();
            second.pause().stop();
            Wait.until(() -> "closed".equals(sessions(server).get(session)));
            // Still one session: the second activity did not open another.
            assertEquals(1, sessions(server).size());
            assertTrue(ZSReaderSDK.mNeedPush);

            Robolectric.buildActivity(Activity.class).setup();
            assertNotEquals(session, UserManager.getSessionId());
            Wait.until(() -> "open".equals(sessions(server).get(UserManager.getSessionId())));
        } finally {
            // Runs even when an assertion fails, so background work ends and the server stops.
            Wait.forBackgroundWork();
            server.stop();
        }
    }

    /**
     * Copies the session map while holding the monitor of server.data(), giving the Wait lambdas a
     * snapshot to read.
     */
    private static Map<String, String> sessions(StubServer server) {
        synchronized (server.data()) {
            return new HashMap<>(server.data().sessions);
        }
    }
}
