/*
 * Robolectric tests for paid chapters, auto-buy, the reader options screen and changing the
 * source, built on ReaderActivityTest's helpers, storage clearing and stub backend. login() signs
 * in user u1, the user whose balances the stub server holds. Tests change those balances directly
 * through server.data() between steps and then check how the reader and the buying screens react.
 * The static charge flag on ZSReaderSDK is reset in setUp because its value outlives a single
 * test.
 */
package com.sollalix.zhuishushenqi.reader;

import static com.sollalix.zhuishushenqi.reader.ReaderActivityTest.loaded;
import static com.sollalix.zhuishushenqi.reader.ReaderActivityTest.openBook;
import static com.sollalix.zhuishushenqi.reader.ReaderActivityTest.text;
import static com.sollalix.zhuishushenqi.reader.ReaderActivityTest.waitForChapter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvenor.loginlib.entity.UserInfoLite;
import com.squareup.otto.Subscribe;
import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.event.AutoBuyEvent;
import com.sollalix.zhuishushenqi.event.EventBus;
import com.sollalix.zhuishushenqi.testing.StubBackend;
import com.sollalix.zhuishushenqi.testing.Wait;
import com.sollalix.zhuishushenqi.ui.ChargeActivity;
import com.sollalix.zhuishushenqi.ui.user.BookBatchBuyActivity;
import com.sollalix.zhuishushenqi.util.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import base.common.util.prefs.ChapterCache;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ReaderScreensTest {
    private StubServer server;
    private Application app;
    /**
     * Only AutoBuyEvents are collected, and only while a test is registered on the EventBus.
     */
    private final List<Object> events = new ArrayList<>();

    @Subscribe
    public void onAutoBuy(AutoBuyEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ZSReaderSDK.init(app, "", "");
        server = StubBackend.start();
        ReaderActivityTest.clearStorage();
        // A static flag keeps its value across tests in the same JVM, so each test starts it at
        // false.
        ZSReaderSDK.fromChargeActivity = false;
    }

    @After
    public void tearDown() throws InterruptedException {
        UserManager.clearLogin();
        Wait.forBackgroundWork();
        // One test stops the server itself and sets the field to null, so stopping again is
        // skipped here.
        if (server != null)
            server.stop();
    }

    /**
     * The uuid must be u1, because that is the stub user whose balance the tests set and read.
     */
    static void login() {
        UserInfoLite user = new UserInfoLite();
        user.ticket = "token-u1";
        user.uuid = "u1";
        UserManager.login(user);
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // Fails early if the intent targets another activity, instead of building the wrong
        // screen.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void pickInLatestDialog(int position) {
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.item_list);
        // getChildAt only finds rows that are already laid out, so the position must be visible in
        // the dialog's list.
        list.performItemClick(list.getChildAt(position), position, position);
    }

    @Test
    public void paidChapterShowsThePayPageWithTheBalanceAndIsBoughtInBatchBuyingAfterARecharge() throws Exception {
        // Auto-buy is off for b1, so the paid chapter shows the pay page instead of being bought
        // on opening.
        ChapterCache.putBoolean(app, "auto_buy_chapterb1", false);
        ReaderActivity reader = openBook("b1").get();
        reader.openChapter(2, 0, false);
        waitForChapter(reader, 2);
        View page = reader.pageBinders[0].getView();
        assertEquals(View.VISIBLE, page.findViewById(R.id.reader_pay_layout).getVisibility());
        // While logged out, the pay page shows the login button.
        assertEquals(View.VISIBLE, page.findViewById(R.id.reader_pay_login).getVisibility());

        server.data().user("u1").balance = 5;
        server.data().user("u1").voucherBalance = 0;
        login();
        // Logging in makes the reader reload the page, which then shows the buy button and the
        // balance of 5 set just before.
        Wait.until(() -> reader.readState == 1 && page.findViewById(R.id.reader_pay_buy).getVisibility() == View.VISIBLE);
        assertEquals("余额：5书币", ((TextView) page.findViewById(R.id.reader_pay_balance)).getText().toString());
        page.findViewById(R.id.reader_pay_buy).performClick();
        ActivityController<BookBatchBuyActivity> buying = Robolectric.buildActivity(BookBatchBuyActivity.class,
                shadowOf(reader).getNextStartedActivity()).setup();
        BookBatchBuyActivity buy = buying.get();
        Button pay = (Button) buy.findViewById(R.id.new_buy_config_pay_btn);
        // With 5 coins and no vouchers, the pay button offers a recharge.
        Wait.until(() -> "余额不足，去充值".contentEquals(pay.getText()));
        pay.performClick();
        Wait.until(() -> shadowOf(buy).peekNextStartedActivity() != null);
        Intent charge = shadowOf(buy).getNextStartedActivity();
        assertEquals(ChargeActivity.class.getName(), charge.getComponent().getClassName());
        // Destroying the charge screen and then pausing and resuming the buy screen mimics coming
        // back from a recharge. The flag wait shows the resume was handled, and the label stays
        // the same because the balance did not change.
        Robolectric.buildActivity(ChargeActivity.class, charge).setup().destroy();
        buying.pause().resume();
        Wait.until(() -> !ZSReaderSDK.fromChargeActivity);
        assertEquals("余额不足，去充值", pay.getText().toString());

        server.data().user("u1").balance = 500;
        server.data().user("u1").voucherBalance = 100;
        buy.findViewById(R.id.new_buy_config_refersh_layout).performClick();
        // Refreshing reloads the balance from the server into the preferences; the wait ends once
        // it shows the new 500.
        Wait.until(() -> ChapterCache.getInt(app, "user_corn_balance", 0) == 500);
        ListView levels = (ListView) buy.findViewById(R.id.new_buy_chapter_listview);
        // The first price level costs 10; paying takes it from the 100 vouchers, leaving 90. The
        // buy screen then finishes and the reader reloads the chapter as text.
        levels.performItemClick(levels.getChildAt(0), 0, 0);
        Wait.until(() -> "确认购买".contentEquals(pay.getText()));
        assertEquals("10书币", text(buy, R.id.new_buy_config_pay_ban_tv));
        pay.performClick();
        Wait.until(buy::isFinishing);
        Wait.until(() -> reader.readState == 1 && reader.currentPage().isTextPage());
        assertTrue(reader.currentPage().getDefaultText().contains("海边的集市"));
        assertEquals(90, server.data().user("u1").voucherBalance);
        // The reader keeps a chapter key for index 3 after the batch buy.
        assertTrue(reader.reader.getChapterKeys().containsKey(3));

        reader.openChapter(3, 0, false);
        // Cancel on this page goes back to chapter 2.
        Wait.until(() -> reader.readState == 1 && page.findViewById(R.id.reader_pay_cancel).isShown());
        page.findViewById(R.id.reader_pay_cancel).performClick();
        waitForChapter(reader, 2);
    }

    @Test
    public void autoBuyBuysThePaidChapterUntilTheMoneyRunsOut() throws Exception {
        login();
        ReaderActivity reader = openBook("b1").get();
        reader.openChapter(3, 0, false);
        // Auto-buy is on by default once logged in, so chapter 3 opens straight as text and the
        // price comes out of the vouchers, leaving 90.
        Wait.until(() -> reader.readState == 1 && reader.currentPage().getChapterIndex() == 3 && reader.currentPage().isTextPage());
        assertEquals(90, server.data().user("u1").voucherBalance);

        server.data().user("u1").balance = 0;
        server.data().user("u1").voucherBalance = 0;
        // With no money at all, auto-buy cannot pay, and b4's chapter 1 stays on the pay page with
        // its buy button.
        ReaderActivity poor = openBook("b4").get();
        poor.openChapter(1, 0, false);
        waitForChapter(poor, 1);
        assertFalse(poor.currentPage().isTextPage());
        assertEquals(View.VISIBLE, poor.pageBinders[0].getView().findViewById(R.id.reader_pay_buy).getVisibility());
    }

    @Test
    public void readerOptionsAreStoredAndToldToTheReader() throws Exception {
        ReaderActivity reader = openBook("b8").get();
        reader.findViewById(R.id.reader_set_more).performClick();
        ReaderOptionActivity options = start(ReaderOptionActivity.class, shadowOf(reader).getNextStartedActivity());
        EventBus.getInstance().register(this);
        // The toggle both stores the per-book preference and posts an AutoBuyEvent that tells the
        // open reader.
        options.findViewById(R.id.reader_option_auto_buy).performClick();
        EventBus.getInstance().unregister(this);
        assertFalse(ChapterCache.getBoolean(app, "auto_buy_chapterb8", true));
        assertFalse(((AutoBuyEvent) events.get(0)).isAutoBuy());
        options.findViewById(R.id.reader_option_full_screen).performClick();
        assertTrue(ChapterCache.getBoolean(app, "reader_opt_full_screen", false));

        options.findViewById(R.id.reader_option_screen_off).performClick();
        // Row 3 of the screen-off dialog stores -1.
        pickInLatestDialog(3);
        assertEquals(-1, ChapterCache.getInt(app, "reader_screen_off_time", 0));
        options.findViewById(R.id.reader_option_page_scroll).performClick();
        // Row 0 of the page-scroll dialog selects the vertical mode, which also turns off the
        // volume-key option and switches the open reader to VerticalPagerWidget.
        pickInLatestDialog(0);
        assertEquals("vertical", ChapterCache.getString(app, "reader_page_scroll", null));
        assertFalse(options.volumeKeysImage.isClickable());
        waitForChapter(reader, 0);
        assertTrue(reader.viewPager instanceof VerticalPagerWidget);
    }

    @Test
    public void changingTheSourceReopensTheBookFromIt() throws Exception {
        ReaderActivity reader = openBook("b1").get();
        reader.openMenu();
        reader.findViewById(R.id.reader_ab_read_mode).performClick();
        // The source screen is started for a result, so its intent is taken from the for-result
        // queue.
        Intent mixIntent = shadowOf(reader).getNextStartedActivityForResult().intent;
        ReaderMixActivity mix = start(ReaderMixActivity.class, mixIntent);
        // The mix button only works once the screen has checked the source.
        Wait.until(() -> mix.sourceValid);
        mix.findViewById(R.id.reader_mix_mix).performClick();
        ShadowActivity shadowMix = shadowOf(mix);
        assertEquals(Activity.RESULT_OK, shadowMix.getResultCode());
        // Handing the result back to the reader makes it restart itself with sourceType 5, and the
        // reopened reader reads from the mix host.
        shadowOf(reader).receiveResult(mixIntent, Activity.RESULT_OK, shadowMix.getResultIntent());
        Intent again = shadowOf(reader).getNextStartedActivity();
        assertEquals(5, again.getIntExtra("sourceType", 0));
        ReaderActivity mixed = loaded(Robolectric.buildActivity(ReaderActivity.class, again).setup()).get();
        assertEquals("mix", mixed.reader.getHost());
        assertTrue(mixed.currentPage().getDefaultText().contains("清晨的雾"));

        ReaderResActivity resources = start(ReaderResActivity.class, ReaderResActivity.createIntent(app, "mix", "b1"));
        ListView list = (ListView) resources.findViewById(R.id.reader_res_list);
        // The sources list fills in the background, so the wait ends once it has the one source
        // the stub returns.
        Wait.until(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("toc-b1", shadowOf(resources).getNextStartedActivity().getStringExtra("tocId"));
    }

    @Test
    public void theSourcesScreenReportsANetworkFailureWhenTheSourcesCannotBeFetched() throws Exception {
        // With the server stopped, fetching the sources fails and the status text moves from the
        // searching message to the failure message.
        server.stop();
        server = null;
        ReaderResActivity resources = start(ReaderResActivity.class, ReaderResActivity.createIntent(app, "mix", "b1"));
        TextView state = (TextView) resources.findViewById(R.id.reader_res_state);
        Wait.until(() -> !app.getString(R.string.reader_res_searching).contentEquals(state.getText()));
        assertEquals(app.getString(R.string.intent_fail_str), state.getText().toString());
    }
}
