/*
 * Tests the monthly plan purchase, the profile page's edits and bindings, and phone binding under
 * Robolectric with a stub backend. During the paid attempt the test registers itself on the event
 * bus, so onMonthResult can count MonthResultEvent posts. The payment outcome is switched through
 * PayTask.setPaidForTests, and the server's order notice and sent codes are reached through
 * UserRoutes helpers on the server's data. tearDown closes the phone page, resets the payment flag
 * and the login, and waits for background work before stopping the server.
 */
package com.sollalix.zhuishushenqi.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.cyvenor.loginlib.main.ImgoLoginActivity;
import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.event.EventBus;
import com.sollalix.zhuishushenqi.event.MonthResultEvent;
import com.sollalix.zhuishushenqi.testing.StubBackend;
import com.sollalix.zhuishushenqi.testing.Wait;
import com.sollalix.zhuishushenqi.ui.MonthlyBuySuccessActivity;
import com.sollalix.zhuishushenqi.ui.MonthlyPaymentActivity;
import com.sollalix.zhuishushenqi.ui.home.HomeMyFragmentTest;
import com.sollalix.zhuishushenqi.util.MonthlyPaymentHelper;
import com.sollalix.zhuishushenqi.util.UserManager;
import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.StubServer;
import stubserver.routes.UserRoutes;

@RunWith(RobolectricTestRunner.class)
public class MonthlyAndProfileTest {
    private StubServer server;
    private Application app;
    /**
     * Read once after the paid attempt, where exactly one event is expected.
     */
    private int monthResults;
    /** The phone page, closed when the test ends: until then its code countdown ticks on a timer. */
    private ActivityController<BindPhoneActivity> bindPage;

    /**
     * Otto calls this for each MonthResultEvent posted while this instance is registered; it only
     * counts.
     */
    @Subscribe
    public void onMonthResult(MonthResultEvent event) {
        monthResults++;
    }

    @Before
    public void setUp() throws Exception {
        server = StubBackend.start();
        app = RuntimeEnvironment.getApplication();
        ZSReaderSDK.init(app, "", "");
    }

    @After
    public void tearDown() throws InterruptedException {
        // Taking the page through pause, stop and destroy ends its countdown; the field is null in
        // tests that never open it.
        if (bindPage != null)
            bindPage.pause().stop().destroy();
        // The payment flag is static state, so it is reset to the unpaid outcome for later tests.
        PayTask.setPaidForTests(false);
        UserManager.clearLogin();
        Wait.forBackgroundWork();
        server.stop();
    }

    private Intent waitForStart() throws InterruptedException {
        // A one-element array lets the lambda store the intent; once one is found, the
        // short-circuit stops further polling, since each getNextStartedActivity call takes an
        // intent off Robolectric's queue.
        Intent[] started = new Intent[1];
        Wait.until(() -> started[0] != null || (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        return started[0];
    }

    @Test
    public void monthlyPlanIsPaidThenTheSuccessPageOpens() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Without a login, opening the plans leads to the login page.
        new MonthlyPaymentHelper(host).open("my");
        assertEquals(ImgoLoginActivity.class.getName(), waitForStart().getComponent().getClassName());

        HomeMyFragmentTest.logIn("token-u1", "u1");
        new MonthlyPaymentHelper(host).open("my");
        Intent plans = waitForStart();
        // The plans page is built from the intent the helper started; it lists three plans with
        // the first selected and its price on the pay button, and picking the second updates the
        // button.
        MonthlyPaymentActivity activity = Robolectric.buildActivity(MonthlyPaymentActivity.class, plans).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.monthly_plan_list);
        Button pay = (Button) activity.findViewById(R.id.bt_monthly_pay);
        assertEquals(3, list.getCount());
        assertEquals("支付宝支付(15元)", pay.getText().toString());
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals("支付宝支付(40元)", pay.getText().toString());

        // With the flag unset, the pay task reports a cancel: a toast shows and the page stays
        // open.
        pay.performClick();
        Wait.until(() -> "支付已取消".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());

        // Registering only now means only events from the paid attempt are counted.
        EventBus.getInstance().register(this);
        PayTask.setPaidForTests(true);
        pay.performClick();
        Wait.until(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
        // notifyPaid sends the server's payment notice for order-2 and must return true; advancing
        // the clock one second then lets the page close itself, post one event and start the
        // success page.
        assertTrue(UserRoutes.notifyPaid(server.data(), "order-2"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        EventBus.getInstance().unregister(this);
        assertTrue(activity.isFinishing());
        assertEquals(1, monthResults);
        assertEquals(MonthlyBuySuccessActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The server's record of u1 now shows VIP.
        assertTrue(server.data().user("u1").isVip());
    }

    @Test
    public void profileShowsBindsAndChangesNicknameAndGender() throws Exception {
        HomeMyFragmentTest.logIn("token-u2", "u2");
        ModifyUserInfoActivity activity = Robolectric.buildActivity(ModifyUserInfoActivity.class,
                ModifyUserInfoActivity.createIntent(app, -2L, false)).setup().get();
        // The page loads u2's bindings; the QQ id appears once loaded, with its bind button
        // disabled and the phone number shown.
        Wait.until(() -> "qq-reader".equals(((TextView) activity.findViewById(R.id.tv_qq_id)).getText().toString()));
        assertFalse(activity.findViewById(R.id.bt_bind_qq).isEnabled());
        assertEquals("13800000002", ((TextView) activity.findViewById(R.id.tv_phone_id)).getText().toString());

        activity.findViewById(R.id.name_section).performClick();
        EditText name = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_change_user_name);
        // An empty nickname is refused with a toast; the new name then updates both the local
        // account and the server's record.
        name.setText("");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        name.setText("新昵称");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        Wait.until(() -> "新昵称".equals(UserManager.getAccount().getUser().getNickname()));
        assertEquals("新昵称", server.data().user("u2").nickname);

        activity.findViewById(R.id.gender_section).performClick();
        // The gender dialog's first item is male, shown as 男 on the page and stored as male on the
        // server.
        ListView genders = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.item_list);
        genders.performItemClick(genders.getAdapter().getView(0, null, genders), 0, 0);
        Wait.until(() -> "男".equals(((TextView) activity.findViewById(R.id.gender)).getText().toString()));
        assertEquals("male", server.data().user("u2").gender);

        activity.findViewById(R.id.bt_bind_wechat).performClick();
        // After the WeChat bind click and an idle, its button is still enabled.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.findViewById(R.id.bt_bind_wechat).isEnabled());
    }

    @Test
    public void phoneIsBoundWithTheCodeSentToIt() throws Exception {
        HomeMyFragmentTest.logIn("token-u1", "u1");
        bindPage = Robolectric.buildActivity(BindPhoneActivity.class).setup();
        BindPhoneActivity activity = bindPage.get();
        EditText phone = (EditText) activity.findViewById(R.id.et_bind_phone);
        Button getCode = (Button) activity.findViewById(R.id.bt_bind_get_code);
        // A five-digit number fails the format check and shows a toast.
        phone.setText("12345");
        getCode.performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

        phone.setText("13900000009");
        // A valid number disables the button and starts a countdown at 60 seconds, and the server
        // then records the code for that number.
        getCode.performClick();
        assertFalse(getCode.isEnabled());
        assertEquals("60秒", getCode.getText().toString());
        Wait.until(() -> UserRoutes.lastCode(server.data(), "13900000009") != null);

        EditText code = (EditText) activity.findViewById(R.id.et_bind_code);
        // The wrong code is whichever of 000000 and 111111 differs from the recorded one, so it
        // can never match.
        code.setText("000000".equals(UserRoutes.lastCode(server.data(), "13900000009")) ? "111111" : "000000");
        activity.findViewById(R.id.bt_bind_submit).performClick();
        // The rejected code ends in a toast with empty text, and the page stays open.
        Wait.until(() -> "".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());

        // Entering the recorded code finishes the page and stores the number on u1.
        code.setText(UserRoutes.lastCode(server.data(), "13900000009"));
        activity.findViewById(R.id.bt_bind_submit).performClick();
        Wait.until(activity::isFinishing);
        assertEquals("13900000009", server.data().user("u1").phone);
    }
}
