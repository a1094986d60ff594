/*
 * Checks account pages under Robolectric against a stub backend while user u1 is logged in:
 * vouchers listed by tab, consume records after a purchase, and the reading history, own book
 * lists and settings pages opening their targets. setUp starts the server before logging in, and
 * tearDown clears the login, so each test begins signed in as u1 and leaves no login behind.
 * Purchases are placed directly in the server's data, and the assertions compare the pages against
 * those records.
 */
package com.sollalix.zhuishushenqi.ui.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.about.AboutActivity;
import com.sollalix.zhuishushenqi.db.ReadHistory;
import com.sollalix.zhuishushenqi.testing.StubBackend;
import com.sollalix.zhuishushenqi.testing.Wait;
import com.sollalix.zhuishushenqi.ui.SettingsActivity;
import com.sollalix.zhuishushenqi.ui.ZSVoucherActivity;
import com.sollalix.zhuishushenqi.ui.home.HomeMyFragmentTest;
import com.sollalix.zhuishushenqi.util.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AccountListsTest {
    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StubBackend.start();
        app = RuntimeEnvironment.getApplication();
        ZSReaderSDK.init(app, "", "");
        HomeMyFragmentTest.logIn("token-u1", "u1");
    }

    @After
    public void tearDown() throws InterruptedException {
        // Clearing the login first keeps later tests from starting signed in.
        UserManager.clearLogin();
        Wait.forBackgroundWork();
        server.stop();
    }

    private static String rowText(ListView list, int position, int id) {
        // Building a row through the adapter with no recycled view reads its text without laying
        // out the list.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private Intent started() {
        // Idling runs any posted click work before the started intent is read from the
        // application's shadow.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void vouchersAreListedByKind() throws Exception {
        // Buys chapter 2 of b1 for u1 with the last flag set; the voucher page is then expected to
        // list two usable vouchers.
        server.data().buy(server.data().user("u1"), server.data().book("b1"), List.of(2), true);
        ZSVoucherActivity activity = Robolectric.buildActivity(ZSVoucherActivity.class,
                ZSVoucherActivity.createIntent(app, "token-u1")).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.voucher_pager);
        ListView usable = (ListView) pager.getChildAt(0).findViewById(R.id.voucher_list);
        Wait.until(() -> usable.getAdapter().getCount() == 2);
        // spent is how far u1's voucher balance fell below 100, and the first usable row must show
        // 50 minus that: a spend of 10 would make it read 余40.
        int spent = 100 - server.data().user("u1").voucherBalance;
        assertEquals("余" + (50 - spent), rowText(usable, 0, R.id.voucher_balance));

        ((ViewGroup) activity.findViewById(R.id.voucher_tabs)).getChildAt(2).performClick();
        // The third tab selects page index 2, and the last attached pager child is taken as that
        // page, which must list one expired voucher.
        assertEquals(2, pager.getCurrentItem());
        ListView expired = (ListView) pager.getChildAt(pager.getChildCount() - 1).findViewById(R.id.voucher_list);
        Wait.until(() -> expired.getAdapter().getCount() == 1);
    }

    @Test
    public void consumeRecordsListTheBooksBought() throws Exception {
        // Two chapters bought with the flag unset are expected to give one record row for b1.
        server.data().buy(server.data().user("u1"), server.data().book("b1"), List.of(2, 3), false);
        Robolectric.buildActivity(PayAccountActivity.class, PayAccountActivity.createIntent(app, "token-u1"))
                .setup().get().findViewById(R.id.section_pay_consume).performClick();
        // Clicking the consume section starts the record page, which is then built from that
        // started intent.
        ConsumeRecordActivity activity = Robolectric.buildActivity(ConsumeRecordActivity.class, started()).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.record_list);
        Wait.until(() -> list.getAdapter().getCount() == 1);
        assertEquals(server.data().book("b1").title, rowText(list, 0, R.id.record_title));
        // The amount is the per-chapter price times the two chapters bought, so a price of 5 would
        // read 10书币.
        assertEquals(2 * server.data().book("b1").chapterPrice + "书币", rowText(list, 0, R.id.record_amount));
    }

    @Test
    public void historyBookListsAndSettingsOpenTheirPages() throws Exception {
        // The entry is saved before the page is built, so its row is read without any wait.
        ReadHistory.HistoryStore.save(new ReadHistory.ReadHistoryInfo("b2", "Book two", "/cover/b2", "A", 3, "2024-01-01"));
        ReadHistoryActivity history = Robolectric.buildActivity(ReadHistoryActivity.class).setup().get();
        ListView read = (ListView) history.findViewById(R.id.read_history_list);
        assertEquals("Book two", rowText(read, 0, R.id.read_history_bookName));
        read.performItemClick(read.getAdapter().getView(0, null, read), 0, 0);
        assertEquals("b2", started().getStringExtra("book_id"));

        // u1's own book lists load from the server; the only one, l1, opens with its id under the
        // book_id key.
        UserUGCBookListActivity lists = Robolectric.buildActivity(UserUGCBookListActivity.class).setup().get();
        ListView mine = (ListView) lists.findViewById(R.id.ugc_book_list);
        Wait.until(() -> mine.getAdapter().getCount() == 1);
        mine.performItemClick(mine.getAdapter().getView(0, null, mine), 0, 0);
        assertEquals("l1", started().getStringExtra("book_id"));

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.settings_about).performClick();
        assertEquals(AboutActivity.class.getName(), started().getComponent().getClassName());
    }

}
