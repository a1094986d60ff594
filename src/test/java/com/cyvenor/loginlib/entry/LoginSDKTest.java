/*
 * Robolectric tests drive the login library's pages against a local stub server. Each test points
 * the stored account and channel urls at a fresh server seeded with one user. It then opens the
 * login page through the SDK's login hook, types into the form fields, clicks, and waits for a
 * sign-in, a toast or a change in the server's data. Codes sent by text message or shown as
 * pictures are read from the stub's records, not from the screen. tearDown signs out, destroys the
 * SDK, waits for background work and stops the server, in that order.
 */
package com.cyvenor.loginlib.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvenor.loginlib.R;
import com.cyvenor.loginlib.entity.UserInfoLite;
import com.cyvenor.loginlib.main.ImgoLoginActivity;
import com.cyvenor.loginlib.main.ImgoResetPwdActivity;
import com.cyvenor.loginlib.outlistener.AuthenticationListener;
import com.cyvenor.loginlib.utils.AppBaseInfoUtil;
import com.cyvenor.loginlib.widget.CustomizeTitleBar;
import com.cyvenor.loginlib.widget.form.CheckableInputView;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.model.Account;
import com.sollalix.zhuishushenqi.testing.Wait;
import com.sollalix.zhuishushenqi.util.ToastUtil;
import com.sollalix.zhuishushenqi.util.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;

import stubserver.DataStore;
import stubserver.StubServer;
import stubserver.routes.LoginRoutes;

@RunWith(RobolectricTestRunner.class)
public class LoginSDKTest {

    /** The code countdown outlives its page (static); each test starts an hour after the last. */
    private static int hours;

    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // hours grows by one per test, so the first test moves the clock 1 hour, the second 2
        // more, and the fake clock only goes forward.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(++hours));
        // Screens that earlier tests left open would be the app's top activity for the prompt.
        ToastUtil.getInstance().activities.clear();
        // Port 0 asks for any free port, and url() then gives the address the app must call.
        server = StubServer.start(0);
        app = RuntimeEnvironment.getApplication();
        // Both stored urls point at this test's server; commit writes them synchronously, before
        // init runs.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("login_account_url_key", server.url())
                .putString("login_channel_url_key", server.url())
                .commit();
        LoginSDK.getInstance().init(app, InitConfig.create("device-1", "channel-1"));
        // The seeded user that most tests sign in as; user() finds it again by this phone.
        DataStore.User user = new DataStore.User();
        user.id = "login-user";
        user.phone = "13900000001";
        user.password = "secret1";
        user.nickname = "Reader";
        server.data().users.add(user);
    }

    @After
    public void tearDown() throws InterruptedException {
        // Signing out before destroy keeps the next test from starting logged in.
        UserManager.clearLogin();
        LoginSDK.getInstance().destroy();
        Wait.forBackgroundWork();
        // server is null when a test has already stopped it.
        if (server != null)
            server.stop();
    }

    @Test
    public void passwordLoginSignsTheAppIn() throws Exception {
        Activity page = openLogin();
        type(page.findViewById(R.id.accountLayout), "13900000001");
        type(page.findViewById(R.id.passwordLayout), "secret1");
        page.findViewById(R.id.btnLogin).performClick();
        // Login completes asynchronously, so the test polls until the app reports that it is
        // signed in.
        Wait.until(UserManager::isLoggedIn);

        assertEquals("Reader", account().getUser().getNickname());
        // The ticket the server stored on the user must be the one the app's account now carries.
        assertEquals(user().token, account().getToken());
        assertTrue(page.isFinishing());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        Activity page = openLogin();
        type(page.findViewById(R.id.accountLayout), "13900000001");
        type(page.findViewById(R.id.passwordLayout), "wrong");
        page.findViewById(R.id.btnLogin).performClick();
        // The wait ends only when the latest toast carries the exact text the stub returns for a
        // bad password.
        Wait.until(() -> "账号或密码错误".equals(latestToast()));

        assertFalse(UserManager.isLoggedIn());
        // A failed login leaves no token stored for the user on the server.
        assertEquals(null, user().token);
    }

    @Test
    public void smsCodeLoginSignsIn() throws Exception {
        Activity page = openLogin();
        type(page.findViewById(R.id.accountLayout), "13900000001");
        // This click brings up the code field, and idle runs the posted UI work before the field
        // is looked up.
        page.findViewById(R.id.tvMessage).performClick();
        idle();
        View codeLayout = page.findViewById(R.id.checkMsgLayout);
        codeLayout.findViewById(R.id.tvCheck).performClick();
        // Once the field reports checked, the stub has recorded a code for the phone, which
        // lastCode then reads.
        Wait.until(((CheckableInputView) codeLayout)::isChecked);
        type(codeLayout, LoginRoutes.lastCode(server.data(), "13900000001"));
        page.findViewById(R.id.btnLogin).performClick();
        Wait.until(UserManager::isLoggedIn);

        assertEquals("login-user", account().getUser().getId());
    }

    @Test
    public void registerCreatesTheAccountAndSignsIn() throws Exception {
        Activity page = openRegister("13900000002");
        View codeLayout = page.findViewById(R.id.checkMsgLayout);
        codeLayout.findViewById(R.id.tvCheck).performClick();
        Wait.until(((CheckableInputView) codeLayout)::isChecked);
        type(codeLayout, LoginRoutes.lastCode(server.data(), "13900000002"));
        page.findViewById(R.id.btnNext).performClick();
        // btnDone exists only after the next step's layout is shown, so its presence marks that
        // step.
        Wait.until(() -> page.findViewById(R.id.btnDone) != null);
        type(page.findViewById(R.id.passwordLayout), "newpass");
        page.findViewById(R.id.btnDone).performClick();
        Wait.until(UserManager::isLoggedIn);

        assertEquals(userByPhone("13900000002").id, account().getUser().getId());
        // The password typed on the done step is what the stub now holds for the new phone.
        assertEquals("newpass", userByPhone("13900000002").password);
    }

    @Test
    public void resetPasswordSetsTheNewPassword() throws Exception {
        openLogin().findViewById(R.id.tvForgetPwd).performClick();
        // Robolectric records the started intent instead of launching it, so the test builds the
        // reset page from that intent itself.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ImgoResetPwdActivity.class.getName(), next.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(ImgoResetPwdActivity.class, next).setup().get();
        idle();
        type(page.findViewById(R.id.accountLayout), "13900000001");
        View codeLayout = page.findViewById(R.id.checkMsgLayout);
        codeLayout.findViewById(R.id.tvCheck).performClick();
        Wait.until(((CheckableInputView) codeLayout)::isChecked);
        type(codeLayout, LoginRoutes.lastCode(server.data(), "13900000001"));
        page.findViewById(R.id.btnNext).performClick();
        Wait.until(() -> page.findViewById(R.id.btnComplete) != null);
        type(page.findViewById(R.id.passwordLayout), "changed1");
        page.findViewById(R.id.btnComplete).performClick();
        // The page finishing marks the reset as done; the toast and the stored password are
        // checked after that.
        Wait.until(page::isFinishing);

        assertEquals("密码重置成功", latestToast());
        assertEquals("changed1", user().password);
    }

    @Test
    public void logoutEndsTheSessionAndTheTicketThenFailsItsCheck() throws Exception {
        // The stub treats ticket-1 as the seeded user's live ticket, and the app is then logged in
        // locally with the same ticket.
        user().token = "ticket-1";
        UserInfoLite info = new UserInfoLite();
        info.ticket = "ticket-1";
        info.uuid = "login-user";
        UserManager.login(info);
        // The local state clears at once, while the server-side ticket is cleared in the
        // background, hence the wait that follows.
        UserManager.logout();
        assertFalse(UserManager.isLoggedIn());
        Wait.until(() -> user().token == null);
        // An array cell lets the anonymous listener hand its result back; 0 means no answer yet.
        int[] failure = {0};
        LoginSDK.getInstance().authentication("ticket-1", new AuthenticationListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(int code, String message) {
                failure[0] = code;
            }
        });
        Wait.until(() -> failure[0] != 0);

        assertEquals(20001, failure[0]);
    }

    @Test
    public void storedTicketPassesItsCheck() throws Exception {
        // Only the server record holds this ticket; no local login is needed for the check to
        // pass.
        user().token = "ticket-2";
        boolean[] valid = {false};
        LoginSDK.getInstance().authentication("ticket-2", new AuthenticationListener() {
            @Override
            public void onSuccess() {
                valid[0] = true;
            }

            @Override
            public void onFailure(int code, String message) {
            }
        });
        // A failure leaves valid false, so the wait ends only on success.
        Wait.until(() -> valid[0]);
    }

    @Test
    public void unreadableLoginReplyShowsUnknownError() throws Exception {
        // A loopback server on a free port answers every path with 200 and no body (length -1), a
        // reply the login page cannot read.
        HttpServer emptyReplies = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        emptyReplies.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        emptyReplies.start();
        try {
            // Only the account url moves to the empty server; the channel url still points at the
            // stub.
            PreferenceManager.getDefaultSharedPreferences(app).edit()
                    .putString("login_account_url_key", "http://127.0.0.1:" + emptyReplies.getAddress().getPort())
                    .commit();
            Activity page = openLogin();
            type(page.findViewById(R.id.accountLayout), "13900000001");
            type(page.findViewById(R.id.passwordLayout), "secret1");
            page.findViewById(R.id.btnLogin).performClick();
            // The empty reply must produce the unknown-error toast instead of a sign-in.
            Wait.until(() -> "未知错误".equals(latestToast()));

            assertFalse(UserManager.isLoggedIn());
            // Waiting inside the try means no request is still running when the empty server
            // stops.
            Wait.forBackgroundWork();
        } finally {
            emptyReplies.stop(0);
        }
    }

    @Test
    public void failedAccountCheckHidesLoadingAndLetsNextCheckAgain() throws Exception {
        Activity page = openRegister("13900000002");
        // The code is typed and background work settles before the server stops, so the account
        // check on the next click is the only request that fails.
        type(page.findViewById(R.id.checkMsgLayout), "123456");
        Wait.forBackgroundWork();
        // Nulling server keeps tearDown from stopping it a second time.
        server.stop();
        server = null;
        View loading = page.findViewById(R.id.loadingFrame);
        page.findViewById(R.id.btnNext).performClick();
        // Loading shows at once on the click and hides when the request fails.
        assertEquals(View.VISIBLE, loading.getVisibility());
        Wait.until(() -> loading.getVisibility() == View.GONE);

        // A second click must show loading again, which proves the first failure left the page
        // able to check again.
        page.findViewById(R.id.btnNext).performClick();
        assertEquals(View.VISIBLE, loading.getVisibility());
        Wait.until(() -> loading.getVisibility() == View.GONE);
    }

    /** The register page with the phone and the picture code typed in. */
    private Activity openRegister(String phone) throws InterruptedException {
        Activity page = openLogin();
        ((CustomizeTitleBar) page.findViewById(R.id.titleBar)).getComponent((byte) 3).performClick();
        idle();
        String device = AppBaseInfoUtil.getDeviceId();
        // The stub keys picture codes by device id, so the test waits until one is recorded for
        // this device.
        Wait.until(() -> LoginRoutes.lastCaptcha(server.data(), device) != null);
        type(page.findViewById(R.id.accountLayout), phone);
        type(page.findViewById(R.id.checkPicLayout), LoginRoutes.lastCaptcha(server.data(), device));
        return page;
    }

    private Activity openLogin() {
        // The SDK's login hook starts the login page by intent, which Robolectric only records.
        ZSReaderSDK.get().getLoginListenerWrapper().onLogin();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        // setup runs the activity through create, start and resume, and idle then runs the work it
        // posted.
        Activity page = Robolectric.buildActivity(ImgoLoginActivity.class, intent).setup().get();
        idle();
        return page;
    }

    private static Account account() {
        return UserManager.getAccount();
    }

    private DataStore.User user() {
        return userByPhone("13900000001");
    }

    private DataStore.User userByPhone(String phone) {
        // A linear search that returns null when no user has the phone, so the callers above would
        // then throw.
        for (DataStore.User user : server.data().users) {
            if (phone.equals(user.phone))
                return user;
        }
        return null;
    }

    /**
     * Every form widget keeps its text field under the shared id etContent.
     */
    private static void type(View layout, String text) {
        ((EditText) layout.findViewById(R.id.etContent)).setText(text);
    }

    private static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        // Reads the text from the toast's custom view; returns null when no toast has been shown.
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.tvToast)).getText().toString();
    }

    private static void idle() {
        // Runs everything already due on the main looper without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
