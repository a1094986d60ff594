/*
 * Robolectric tests for HomeMyFragment, the account page: loading the user and balances, VIP
 * renewal and the expiry dialog, logout on a bad token, the logout confirmation, and the entry
 * buttons. Each test hosts the fragment in a bare FragmentActivity through open, signs in with
 * logIn when needed, and then polls with Wait.until for the values HomeMyFragment writes to
 * ChapterCache and its text views. Server-side user fields such as balance and vipEnd are set
 * through server.data() before the event or load that reads them. tearDown destroys the host
 * activity only if open was called, clears the login and drains background work before stopping
 * the server.
 */
package com.sollalix.zhuishushenqi.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.cyvenor.loginlib.entity.UserInfoLite;
import com.cyvenor.loginlib.main.ImgoLoginActivity;
import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.event.BalanceChangeEvent;
import com.sollalix.zhuishushenqi.event.EventBus;
import com.sollalix.zhuishushenqi.event.PayFinishEvent;
import com.sollalix.zhuishushenqi.testing.StubBackend;
import com.sollalix.zhuishushenqi.testing.Wait;
import com.sollalix.zhuishushenqi.ui.SettingsActivity;
import com.sollalix.zhuishushenqi.ui.user.PayAccountActivity;
import com.sollalix.zhuishushenqi.util.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import base.common.util.prefs.ChapterCache;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HomeMyFragmentTest {
    private StubServer server;
    private Application app;
    private ActivityController<FragmentActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = StubBackend.start();
        app = RuntimeEnvironment.getApplication();
        ZSReaderSDK.init(app, "", "");
    }

    @After
    public void tearDown() throws InterruptedException {
        if (controller != null)
            controller.pause().stop().destroy();
        UserManager.clearLogin();
        Wait.forBackgroundWork();
        server.stop();
    }

    /**
     * Logs in the way the login library would, with the token stored as the ticket and a nickname
     * of "reader-" plus the uuid, which tests later expect to see in the name view.
     */
    public static void logIn(String token, String uuid) {
        UserInfoLite info = new UserInfoLite();
        info.ticket = token;
        info.uuid = uuid;
        info.nickname = "reader-" + uuid;
        UserManager.login(info);
    }

    /**
     * Hosts the fragment in a plain FragmentActivity; commitNow makes its view exist before
     * setUserVisibleHint(true) is called, and the tests rely on that call to start loading.
     */
    private HomeMyFragment open() {
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = controller.get();
        HomeMyFragment fragment = HomeMyFragment.tryLoadData();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.setUserVisibleHint(true);
        return fragment;
    }

    private static String text(HomeMyFragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void loadsUserAndBalancesAndRefreshesAfterPayment() throws Exception {
        logIn("token-u1", "u1");
        HomeMyFragment fragment = open();
        // The corn balance is polled with -1 as the default, so 0 cannot pass the wait by accident
        // before the load arrives.
        Wait.until(() -> ChapterCache.getInt(app, "user_corn_balance", -1) == 500
                && "reader-u1".equals(text(fragment, R.id.tv_user_info_name)));
        assertEquals(600, ChapterCache.getInt(app, "user_account_balance", 0));
        assertEquals(100, ChapterCache.getInt(app, "user_voucher_balance", 0));
        assertEquals("开通", text(fragment, R.id.user_monthly_open_text));
        assertNotNull(UserManager.getUserInfo());

        // The server balance changes first; the payment-finished event must then make the fragment
        // fetch again and store 800.
        server.data().user("u1").balance = 800;
        EventBus.getInstance().post(new PayFinishEvent(true));
        Wait.until(() -> ChapterCache.getInt(app, "user_corn_balance", -1) == 800);
    }

    @Test
    public void vipShowsRenewalAndTheExpiryDialog() throws Exception {
        logIn("token-u2", "u2");
        // vipEnd is in seconds: the current time divided by 1000 plus 3600 makes the VIP expire in
        // one hour, which should produce the renewal text and the expiry dialog.
        server.data().user("u2").vipEnd = System.currentTimeMillis() / 1000L + 3600L;
        HomeMyFragment fragment = open();
        Wait.until(() -> ChapterCache.getBoolean(app, "user_account_monthly", false)
                && "续费".equals(text(fragment, R.id.user_monthly_open_text)));
        // Advances the main looper by 500 ms so a delayed expiry dialog gets shown before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(ChapterCache.getBoolean(app, "vip_over_time_second_showed", false));
        assertNotNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void invalidTokenLogsOut() throws Exception {
        // The stub server rejects this token, so loading must log the user out, show the
        // signed-out name and open the login screen.
        logIn("token-gone", "u9");
        HomeMyFragment fragment = open();
        Wait.until(() -> !UserManager.isLoggedIn());
        assertEquals("未登录", text(fragment, R.id.tv_user_info_name));
        assertEquals(ImgoLoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void logoutAsksFirst() throws Exception {
        logIn("token-u1", "u1");
        HomeMyFragment fragment = open();
        Wait.until(() -> fragment.getView().findViewById(R.id.bt_user_logout).isShown());
        fragment.getView().findViewById(R.id.bt_user_logout).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Declining the dialog keeps the user logged in; only the positive button logs out.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(UserManager.isLoggedIn());
        fragment.getView().findViewById(R.id.bt_user_logout).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(UserManager.isLoggedIn());
        assertEquals("未登录", text(fragment, R.id.tv_user_info_name));
    }

    @Test
    public void afterLogoutABalanceChangeDoesNotReloadTheAccount() throws Exception {
        // A VIP end 30 days ahead, in seconds, makes the user a VIP until the logout below.
        server.data().user("u2").vipEnd = System.currentTimeMillis() / 1000L + 30 * 86400L;
        logIn("token-u2", "u2");
        HomeMyFragment fragment = open();
        Wait.until(() -> UserManager.isVipUser(app) && fragment.getView().findViewById(R.id.bt_user_logout).isShown());
        fragment.getView().findViewById(R.id.bt_user_logout).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Wait.until(() -> !UserManager.isLoggedIn());
        assertFalse(UserManager.isVipUser(app));
        // After logout, a balance change event and a new visibility hint must not reload the
        // account and bring back the VIP state.
        EventBus.getInstance().post(new BalanceChangeEvent());
        fragment.setUserVisibleHint(true);
        Wait.forBackgroundWork();
        assertFalse(UserManager.isVipUser(app));
    }

    @Test
    public void entriesOpenTheirScreensOrAskForLogin() throws Exception {
        // Signed out, the account entry opens the login screen; signed in, it opens the pay
        // account screen with the token as key_token.
        HomeMyFragment fragment = open();
        fragment.getView().findViewById(R.id.user_account).performClick();
        assertEquals(ImgoLoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        fragment.getView().findViewById(R.id.book_shelf_order).performClick();
        Intent settings = nextStarted();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        assertTrue(settings.getBooleanExtra("from_user_info", false));

        logIn("token-u1", "u1");
        fragment.getView().findViewById(R.id.user_account).performClick();
        Intent account = nextStarted();
        assertEquals(PayAccountActivity.class.getName(), account.getComponent().getClassName());
        assertEquals("token-u1", account.getStringExtra("key_token"));

        // Reads the current auto-buy flag with the same default of true that the assertion uses,
        // so one click must flip it whatever it was before.
        boolean autoBuy = ChapterCache.getBoolean(app, "auto_buy_chapter", true);
        fragment.getView().findViewById(R.id.reader_option_auto_buy).performClick();
        assertEquals(!autoBuy, ChapterCache.getBoolean(app, "auto_buy_chapter", true));
    }

    /**
     * Idles the main looper, then skips started intents with no component, so the first explicit
     * activity start is returned, or null if there is none.
     */
    private Intent nextStarted() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        while (intent != null && intent.getComponent() == null)
            intent = shadowOf(app).getNextStartedActivity();
        return intent;
    }
}
