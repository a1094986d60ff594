/*
 * Tests how online parameters are read through UmengEvents. A read made while no fetch has
 * succeeded returns the default and starts a fetch from the stub, and values from a successful
 * fetch are read back afterwards. The static OnlineParamTask state is cleared in setUp so every
 * test begins with no successful fetch.
 */
package com.sollalix.zhuishushenqi.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.b.OnlineParamTask;
import com.sollalix.zhuishushenqi.testing.StubBackend;
import com.sollalix.zhuishushenqi.testing.Wait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UmengEventsTest {
    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StubBackend.start();
        app = RuntimeEnvironment.getApplication();
        // lastUpdateTime stays null until a fetch succeeds, and the tests use that as their
        // signal.
        OnlineParamTask.lastUpdateTime = null;
        OnlineParamTask.onlineParams.clear();
    }

    @After
    public void tearDown() throws InterruptedException {
        Wait.forBackgroundWork();
        server.stop();
    }

    @Test
    public void onlineParamsFetchedOnFirstReadAreReadBack() throws Exception {
        // Read before any fetch: the default applies and the fetch starts.
        assertTrue(UmengEvents.isForceEncryptChapter());
        waitForFetch();
        assertFalse(UmengEvents.isForceEncryptChapter());
        assertEquals("none", UmengEvents.getOnlineParam(app, "sms_pay_disabled_at_channel"));
        // openUserAction is expected to be true once the fetch has succeeded.
        assertTrue(ZSReaderSDK.openUserAction);
    }

    @Test
    public void failedFetchKeepsTheDefaultsAndALaterReadFetchesAgain() throws Exception {
        // Stopping the server first makes the fetch started by the read fail. That must leave
        // lastUpdateTime null and the default in force.
        server.stop();
        assertTrue(UmengEvents.isForceEncryptChapter());
        Wait.forBackgroundWork();
        assertNull(OnlineParamTask.lastUpdateTime);
        assertTrue(UmengEvents.isForceEncryptChapter());

        // A restarted server lets a later read fetch again, so a failed fetch is retried rather
        // than remembered.
        server = StubBackend.start();
        waitForFetch();
        assertFalse(UmengEvents.isForceEncryptChapter());
    }

    /** Reads a parameter (which starts a fetch while none has succeeded) until one has. */
    private void waitForFetch() throws InterruptedException {
        Wait.until(() -> {
            // The read is made inside the wait loop because a read is what starts a fetch.
            UmengEvents.getOnlineParam(app, "ua-toggle");
            return OnlineParamTask.lastUpdateTime != null;
        });
    }
}
