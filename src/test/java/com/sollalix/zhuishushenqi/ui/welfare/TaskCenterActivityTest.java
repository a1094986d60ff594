/*
 * Exercises the task center screen against a stub backend with user u1 logged in. It covers the
 * daily sign-in row, making up a missed day from the balance, and the task blocks whose buttons
 * start other screens or claim rewards. Helpers build a fresh activity and wait for its data, read
 * row titles and buttons by title, identify icons by resource id, and capture the next started
 * activity. Server state lives in the shared u1 record, which tests change before or during a run
 * and read back afterwards. tearDown logs out and waits for background work before stopping the
 * stub.
 */
package com.sollalix.zhuishushenqi.ui.welfare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.b.OnlineParamTask;
import com.sollalix.zhuishushenqi.db.ReadHistory;
import com.sollalix.zhuishushenqi.event.EventBus;
import com.sollalix.zhuishushenqi.event.SignSuccessEvent;
import com.sollalix.zhuishushenqi.testing.StubBackend;
import com.sollalix.zhuishushenqi.testing.Wait;
import com.sollalix.zhuishushenqi.ui.ChargeActivity;
import com.sollalix.zhuishushenqi.ui.ShareBookTopicActivity;
import com.sollalix.zhuishushenqi.ui.home.HomeMyFragmentTest;
import com.sollalix.zhuishushenqi.ui.user.AuthLoginActivity;
import com.sollalix.zhuishushenqi.ui.user.BindPhoneActivity;
import com.sollalix.zhuishushenqi.ui.user.H5BaseWebViewActivity;
import com.sollalix.zhuishushenqi.util.UserManager;
import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.DataStore;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TaskCenterActivityTest {
    private StubServer server;
    private Application app;
    /**
     * This is the live stub record of user u1. Tests change its balance, phone or token directly
     * to set up server-side cases, and read it back to see what the server stored.
     */
    private DataStore.User u1;
    /**
     * Counts SignSuccessEvent posts received while this test object is registered on the event
     * bus; only the sign test registers it.
     */
    private int signEvents;

    @Subscribe
    public void onSign(SignSuccessEvent event) {
        signEvents++;
    }

    @Before
    public void setUp() throws Exception {
        server = StubBackend.start();
        app = RuntimeEnvironment.getApplication();
        ZSReaderSDK.init(app, "", "");
        u1 = server.data().user("u1");
        HomeMyFragmentTest.logIn("token-u1", "u1");
    }

    @After
    public void tearDown() throws InterruptedException {
        UserManager.clearLogin();
        Wait.forBackgroundWork();
        server.stop();
    }

    /**
     * Builds a fresh TaskCenterActivity and waits until both the sign dates and at least one task
     * row have loaded, so callers can read icons and rows at once.
     */
    private TaskCenterActivity open() throws InterruptedException {
        TaskCenterActivity activity = Robolectric.buildActivity(TaskCenterActivity.class).setup().get();
        ViewGroup list = activity.findViewById(R.id.ll_container);
        Wait.until(() -> activity.signDates != null && list.getChildCount() > 0);
        return activity;
    }

    /**
     * Collects each task row's title in view order; button relies on this same order to map a
     * title to its row.
     */
    private static List<String> titles(TaskCenterActivity activity) {
        ViewGroup list = activity.findViewById(R.id.ll_container);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_task_title)).getText().toString());
        return titles;
    }

    /**
     * Returns the status button of the row whose title matches. An unknown title gives index -1,
     * getChildAt returns null and the lookup throws.
     */
    private static TextView button(TaskCenterActivity activity, String title) {
        ViewGroup list = activity.findViewById(R.id.ll_container);
        return list.getChildAt(titles(activity).indexOf(title)).findViewById(R.id.bt_task_status);
    }

    /**
     * Icons are compared by the drawable resource id Robolectric recorded when each drawable was
     * created, not by pixels.
     */
    private static int dayIcon(TaskCenterActivity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Waits for the next started activity, keeping the first intent found because
     * getNextStartedActivity consumes it. Explicit intents yield their class name; others yield
     * their data string, such as a web URL.
     */
    private static String started(TaskCenterActivity activity) throws InterruptedException {
        Intent[] started = new Intent[1];
        Wait.until(() -> started[0] != null || (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0].getComponent() != null ? started[0].getComponent().getClassName() : started[0].getDataString();
    }

    @Test
    public void listsTheBlocksInOrderWithStateAndButton() throws Exception {
        // The online parameter is set before open so the list is built with it in place; six
        // blocks are then expected in this order.
        OnlineParamTask.onlineParams.put("red_bag_activity_on2", "1");
        TaskCenterActivity activity = open();
        assertEquals(List.of("答题拿赏金", "每日分享", "分享书帖", "邀请好友", "首次充值", "绑定手机"), titles(activity));
        assertEquals("去充值", button(activity, "首次充值").getText().toString());
        assertEquals("领取", button(activity, "绑定手机").getText().toString());
        // The quiz block's button starts a URL rather than an activity class.
        button(activity, "答题拿赏金").performClick();
        assertEquals("https://h5.bookreader.example/quiz", started(activity));
    }

    @Test
    public void signsTodayOnceWithTheDialogAndVouchers() throws Exception {
        // Registration happens before open so that a sign success posted at any point is counted;
        // it is undone once the sign dialog shows.
        EventBus.getInstance().register(this);
        TaskCenterActivity activity = open();
        activity.findViewById(R.id.rl_sign_bg).performClick();
        Wait.until(() -> activity.getSupportFragmentManager().findFragmentByTag("shelf_sign_dialog") != null);
        EventBus.getInstance().unregister(this);
        // u1 starts with 100 vouchers, so the sign reward is the increase, expected to be between
        // 5 and 20. The same amount must appear in the stored preference and in the dialog text,
        // with exactly one event.
        int amount = u1.voucherBalance - 100;
        assertTrue(amount >= 5 && amount <= 20);
        assertEquals(1, signEvents);
        assertEquals(amount, PreferenceManager.getDefaultSharedPreferences(app).getInt("user_voucher_balance", 0));
        TextView text = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("shelf_sign_dialog")).getDialog().findViewById(R.id.tv_normal_voucher);
        assertEquals("签到成功,获得" + amount + "书券", text.getText().toString());

        // A second activity shows day one as signed. Signing again through the API reports
        // SIGNED_TODAY and leaves the vouchers at 100 plus the reward.
        TaskCenterActivity again = open();
        assertEquals(R.drawable.ic_sign_green, dayIcon(again, R.id.iv_sign_day1));
        assertEquals("SIGNED_TODAY", ApiClient.getApi().userSign("token-u1", again.activityId).getCode());
        assertEquals(100 + amount, u1.voucherBalance);
    }

    @Test
    public void signingOutThenTappingTodayOnlyAsksForLogin() throws Exception {
        TaskCenterActivity activity = open();
        TextView days = activity.findViewById(R.id.tv_has_sign_day);
        String signedDays = days.getText().toString();
        // The login is cleared after the screen has loaded. Tapping today must then only redirect
        // to login with a toast, leaving the icon and the signed-day count as loaded.
        UserManager.clearLogin();
        activity.findViewById(R.id.iv_sign_day1).performClick();
        assertEquals(AuthLoginActivity.class.getName(), started(activity));
        assertEquals("请登录后再操作", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_sign_qian, dayIcon(activity, R.id.iv_sign_day1));
        assertEquals(signedDays, days.getText().toString());
    }

    /**
     * Makes up day two, which must show the make-up icon. The tap opens a dialog whose confirm
     * view is clicked. The wait then lasts until a different alert dialog replaces it, and that
     * dialog's positive button is pressed.
     */
    private void makeUpYesterday(TaskCenterActivity activity) throws InterruptedException {
        assertEquals(R.drawable.ic_sign_bu, dayIcon(activity, R.id.iv_sign_day2));
        activity.findViewById(R.id.iv_sign_day2).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_dialog_confirm).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != confirm);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void makesUpAMissedDayPaidFromTheBalance() throws Exception {
        TaskCenterActivity activity = open();
        makeUpYesterday(activity);
        // A make-up costs 20 of balance here, taking 500 to 480, while today's day-one icon stays
        // unsigned.
        Wait.until(() -> dayIcon(activity, R.id.iv_sign_day2) == R.drawable.ic_sign_green);
        assertEquals("补签成功", ShadowToast.getTextOfLatestToast());
        assertEquals(480, u1.balance);
        assertEquals(R.drawable.ic_sign_qian, dayIcon(activity, R.id.iv_sign_day1));
    }

    @Test
    public void makeUpWithTooLittleMoneyOpensTheRecharge() throws Exception {
        // A balance of 5 is below the make-up cost of 20, so the make-up sends the user to
        // recharge instead.
        u1.balance = 5;
        TaskCenterActivity activity = open();
        makeUpYesterday(activity);
        assertEquals(ChargeActivity.class.getName(), started(activity));
        assertEquals("余额不足，请先充值", ShadowToast.getTextOfLatestToast());
        assertEquals(5, u1.balance);
        // A fresh activity still shows day two as missed, so nothing was signed on the server.
        assertEquals(R.drawable.ic_sign_bu, dayIcon(open(), R.id.iv_sign_day2));
    }

    @Test
    public void taskButtonsOpenTheirPagesAndAFinishedTaskPaysOnce() throws Exception {
        // With no phone on the stub record, the bind task is not yet claimable, so its button
        // opens BindPhoneActivity. The phone is restored later to test claiming.
        String phone = u1.phone;
        u1.phone = null;
        TaskCenterActivity activity = open();
        button(activity, "邀请好友").performClick();
        assertEquals(H5BaseWebViewActivity.class.getName(), started(activity));
        button(activity, "分享书帖").performClick();
        assertEquals(ShareBookTopicActivity.class.getName(), started(activity));
        // A saved reading-history entry must appear in the list of a separately built share-topic
        // screen.
        ReadHistory.HistoryStore.save(new ReadHistory.ReadHistoryInfo("b1", "Book one", "/cover/b1", "A", 1, "2024-01-01"));
        ListView books = Robolectric.buildActivity(ShareBookTopicActivity.class).setup().get().findViewById(R.id.read_history_list);
        assertEquals(1, books.getCount());
        button(activity, "绑定手机").performClick();
        assertEquals(BindPhoneActivity.class.getName(), started(activity));
        button(activity, "首次充值").performClick();
        assertEquals(ChargeActivity.class.getName(), started(activity));

        button(activity, "每日分享").performClick();
        // Picks the first share target, then reports completion straight through DayShareListener;
        // the daily-share button then switches to its claim text.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("", ShadowToast.getTextOfLatestToast());
        new DayShareListener(activity).onComplete(null, 0, null);
        Wait.until(() -> "领取".equals(button(activity, "每日分享").getText().toString()));

        u1.phone = phone;
        // With the phone restored, a new screen lets the bind task be claimed, taking 100 vouchers
        // plus 50 to 150. Yet another screen then shows the task as already claimed.
        TaskCenterActivity bound = open();
        button(bound, "绑定手机").performClick();
        Wait.until(() -> u1.voucherBalance == 150);
        assertEquals("已领取", button(open(), "绑定手机").getText().toString());
    }

    @Test
    public void anExpiredTokenLogsOutOnSigning() throws Exception {
        TaskCenterActivity activity = open();
        // Changing the token on the stub record makes the server reject token-u1, so signing logs
        // the user out and no sign dialog is added.
        u1.token = "expired";
        activity.findViewById(R.id.rl_sign_bg).performClick();
        Wait.until(() -> UserManager.getAccount() == null);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("shelf_sign_dialog"));
    }
}
