package com.sollalix.zhuishushenqi.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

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
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aBookIsReportedOnceADayAndEarlierDaysAreDropped() throws Exception {
        String today = DateFormatter.format(new Date());
        BookClickRecord.create("b1", "20000101", true);
        new BookClickReporter(RuntimeEnvironment.getApplication(), "b1").reportClick();
        Wait.until(() -> BookClickRecord.getBookClickRecords("b1", today).size() == 1);
        assertEquals(1, BookClickRecord.getBookClickRecords("b1").size());
        assertEquals(Integer.valueOf(1), server.data().bookClicks.get("b1/" + today));

        new BookClickReporter(RuntimeEnvironment.getApplication(), "b1").reportClick();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Integer.valueOf(1), server.data().bookClicks.get("b1/" + today));
    }
}
