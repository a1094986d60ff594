/*
 * Checks that a click on book b1 is reported to the stub at most once a day, and that records kept
 * for earlier days are deleted.
 */
package com.sollalix.zhuishushenqi.util;

import static org.junit.Assert.assertEquals;

import com.sollalix.zhuishushenqi.db.BookClickRecord;
import com.sollalix.zhuishushenqi.testing.StubBackend;
import com.sollalix.zhuishushenqi.testing.Wait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BookClickReporterTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubBackend.start();
    }

    @After
    public void tearDown() throws InterruptedException {
        Wait.forBackgroundWork();
        server.stop();
    }

    @Test
    public void aBookIsReportedOnceADayAndEarlierDaysAreDropped() throws Exception {
        String today = DateFormatter.format(new Date());
        // An old record dated 20000101 is seeded so its removal can be seen: after the report,
        // only today's record remains for b1.
        BookClickRecord.create("b1", "20000101", true);
        new BookClickReporter(RuntimeEnvironment.getApplication(), "b1").reportClick();
        Wait.until(() -> BookClickRecord.getBookClickRecords("b1", today).size() == 1);
        assertEquals(1, BookClickRecord.getBookClickRecords("b1").size());
        // The stub counts clicks under a key made of the book id, a slash and the date.
        assertEquals(Integer.valueOf(1), server.data().bookClicks.get("b1/" + today));

        // A second report on the same day must not reach the server. With nothing visible to wait
        // for, the test waits for background work and checks that the count is still 1.
        new BookClickReporter(RuntimeEnvironment.getApplication(), "b1").reportClick();
        Wait.forBackgroundWork();
        assertEquals(Integer.valueOf(1), server.data().bookClicks.get("b1/" + today));
    }
}
