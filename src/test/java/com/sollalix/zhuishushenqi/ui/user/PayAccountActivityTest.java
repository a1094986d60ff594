/*
 * Drives the account screen against a stub backend in which user u1 starts with 500 currency and
 * 100 vouchers, the vouchers displayed as 2张. setUp starts the stub, initialises the SDK and logs
 * u1 in, all before any activity is built. tearDown resets the payment flag and the login, then
 * waits for background work before the server stops. One test redeems codes through the voucher
 * dialog. The other follows the currency arrow into ChargeActivity and checks that the balance is
 * credited only through a paid answer and a payment notification.
 */
package com.sollalix.zhuishushenqi.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.model.PaySheetItem;
import com.sollalix.zhuishushenqi.testing.StubBackend;
import com.sollalix.zhuishushenqi.testing.Wait;
import com.sollalix.zhuishushenqi.ui.ChargeActivity;
import com.sollalix.zhuishushenqi.ui.home.HomeMyFragmentTest;
import com.sollalix.zhuishushenqi.util.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.StubServer;
import stubserver.routes.UserRoutes;

@RunWith(RobolectricTestRunner.class)
public class PayAccountActivityTest {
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
        // The paid flag is set through a static call, so without this reset it would carry into
        // the next test's first purchase.
        PayTask.setPaidForTests(false);
        UserManager.clearLogin();
        // Pending requests are let finish before the server stops, so none of them runs against a
        // stopped server.
        Wait.forBackgroundWork();
        server.stop();
    }

    /**
     * Reads the text of the TextView found by id under root; it serves the section rows and the
     * dialog alike.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void showsBalancesAndRedeemsACode() throws Exception {
        PayAccountActivity activity = Robolectric.buildActivity(PayAccountActivity.class,
                PayAccountActivity.createIntent(app, "token-u1")).setup().get();
        View currency = activity.findViewById(R.id.section_pay_currency);
        View vouchers = activity.findViewById(R.id.section_pay_voucher);
        // Balances load asynchronously, so the test first waits for the currency row to show 500;
        // the voucher row is expected to be filled by then and is asserted directly.
        Wait.until(() -> "500枚".equals(text(currency, R.id.section_balance)));
        assertEquals("2张", text(vouchers, R.id.section_balance));

        activity.findViewById(R.id.section_voucher_center).performClick();
        // The dialog is found through one of its views, and its root view is used for every later
        // lookup.
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.ll_user_convert).getRootView();
        EditText code = (EditText) dialog.findViewById(R.id.et_convert_code);
        // An empty code is refused with a toast, and the test checks the toast at once without
        // waiting.
        dialog.findViewById(R.id.tv_convert_enter).performClick();
        assertEquals("兑换码不能为空", ShadowToast.getTextOfLatestToast());

        code.setText("NOPE");
        dialog.findViewById(R.id.tv_convert_enter).performClick();
        // An unknown code comes back as an error that is shown inside the dialog rather than as a
        // toast.
        Wait.until(() -> dialog.findViewById(R.id.tv_convert_error).isShown());
        assertEquals("兑换码无效", text(dialog, R.id.tv_convert_error));

        code.setText("GIFT100");
        dialog.findViewById(R.id.tv_convert_enter).performClick();
        // A valid code raises the voucher row from 2张 to 3张, and the stub's u1 record goes from
        // 100 to 200 vouchers.
        Wait.until(() -> "3张".equals(text(vouchers, R.id.section_balance)));
        assertEquals("已成功兑换100书券", text(dialog, R.id.tv_user_convert_info));
        assertEquals(200, server.data().user("u1").voucherBalance);
    }

    @Test
    public void rechargeStaysUnpaidUntilAlipayAnswersPaid() throws Exception {
        PayAccountActivity account = Robolectric.buildActivity(PayAccountActivity.class,
                PayAccountActivity.createIntent(app, "token-u1")).setup().get();
        ((com.sollalix.zhuishushenqi.widget.PaySectionItem) account.findViewById(R.id.section_pay_currency)).getArrowView().performClick();
        Intent[] charge = new Intent[1];
        // getNextStartedActivity consumes the intent it returns, so the first non-null one is kept
        // in the array and not fetched again while the wait repeats.
        Wait.until(() -> charge[0] != null || (charge[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(ChargeActivity.class.getName(), charge[0].getComponent().getClassName());
        @SuppressWarnings("unchecked")
        List<PaySheetItem> items = (List<PaySheetItem>) charge[0].getSerializableExtra("items");
        // The charge screen receives two payment sheet items, the first of the mgalipay type, and
        // lists three plans once footer rows are subtracted.
        assertEquals(2, items.size());
        assertEquals("mgalipay", items.get(0).getChargeType().getType());
        ChargeActivity opened = Robolectric.buildActivity(ChargeActivity.class, charge[0]).setup().get();
        ListView plans = (ListView) opened.findViewById(R.id.monthly_buy_list_view);
        assertEquals(3, plans.getAdapter().getCount() - plans.getFooterViewsCount());

        // With the paid flag still false, payment answers as cancelled: a toast appears, the
        // screen stays open and the stub balance stays at 500.
        opened.findViewById(R.id.bt_open_chager_buy).performClick();
        Wait.until(() -> "支付已取消".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(opened.isFinishing());
        assertEquals(500, server.data().user("u1").balance);

        // Once the flag is true, the same button finishes the screen, and the balance is then
        // credited by the stub's payment notification.
        PayTask.setPaidForTests(true);
        opened.findViewById(R.id.bt_open_chager_buy).performClick();
        Wait.until(() -> opened.isFinishing());
        // The first notification for the order returns true and credits 3000, taking 500 to 3500;
        // a repeat for the same order returns false.
        assertTrue(UserRoutes.notifyPaid(server.data(), "order-2"));
        assertEquals(3500, server.data().user("u1").balance);
        assertFalse(UserRoutes.notifyPaid(server.data(), "order-2"));
    }
}
