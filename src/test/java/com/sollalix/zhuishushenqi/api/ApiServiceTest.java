/*
 * Checks ApiClient against a stub server that is started before each test and stopped after
 * background work drains. A preference request is parsed into groups and categories. An unknown
 * book id and a stopped server each surface as an IOException.
 */
package com.sollalix.zhuishushenqi.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sollalix.zhuishushenqi.model.RecommendUserPreference;
import com.sollalix.zhuishushenqi.testing.StubBackend;
import com.sollalix.zhuishushenqi.testing.Wait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ApiServiceTest {
    private StubServer server;

    @Before
    public void setUp() throws IOException {
        server = StubBackend.start();
    }

    @After
    public void tearDown() throws InterruptedException {
        Wait.forBackgroundWork();
        server.stop();
    }

    @Test
    public void preferenceTagsComeFromTheServer() throws IOException {
        ApiClient.init();
        RecommendUserPreference preference = ApiClient.getApi().getRecommendUserPreference();
        assertTrue(preference.isOk());
        assertEquals(3, preference.getMaxSelect());
        assertEquals("male", preference.getData().get(0).getGender());
        // The first category of the first preference group, as served by the stub.
        assertEquals("玄幻", preference.getData().get(0).getCats().get(0).getMajorCate());
    }

    @Test(expected = IOException.class)
    public void unknownBookFailsWithIOException() throws IOException {
        ApiClient.getApi().getBookInfo("no-such-book");
    }

    @Test(expected = IOException.class)
    public void unreachableServerFailsWithIOException() throws IOException {
        // Stopping the server before the call makes the connection fail; tearDown stops it again.
        server.stop();
        ApiClient.getApi().getRecommendUserPreference();
    }
}
