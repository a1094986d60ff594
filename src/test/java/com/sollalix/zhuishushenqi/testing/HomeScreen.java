/*
 * Prepares and runs HomeActivity against a StubServer for tests: prepare initialises the SDK,
 * points the login URLs at the server, turns off the new-user dialog and grants two permissions,
 * and must run before start. start builds Home and returns once a new alert dialog has appeared.
 * The started list is static and shared by all calls until close destroys those screens, clears
 * the session and resets the voucher flag. logIn signs in user u1 with a full profile.
 */
package com.sollalix.zhuishushenqi.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.cyvenor.loginlib.entity.UserInfoLite;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.ui.home.HomeActivity;
import com.sollalix.zhuishushenqi.util.UserManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** The home screen against the stand-in, with the permissions granted as a user would. */
public final class HomeScreen {
    private static final List<ActivityController<HomeActivity>> started = new ArrayList<>();

    private HomeScreen() {
    }

    public static Application prepare(StubServer server) {
        Application app = RuntimeEnvironment.getApplication();
        ZSReaderSDK.init(app, "", "");
        // commit writes synchronously, so the values are in place before Home reads them.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("login_account_url_key", server.url())
                .putString("login_channel_url_key", server.url())
                .putBoolean("is_show_new_user_dialog", false)
                .commit();
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE");
        return app;
    }

    /** Starts Home and waits for the update offer the stand-in's newer release brings. */
    public static HomeActivity start(Intent intent) throws InterruptedException {
        // The earlier dialog is kept so the wait detects a new one by identity, not just a
        // non-null one.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        started.add(controller);
        HomeActivity activity = controller.get();
        Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        // Runs the main-thread work posted while the dialog was shown.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Closes the screens started, which leave the event bus, and ends the session. */
    public static void close() {
        for (ActivityController<HomeActivity> controller : started)
            controller.pause().stop().destroy();
        started.clear();
        UserManager.clearLogin();
        // A static flag on the SDK, reset so it does not carry into the next test.
        ZSReaderSDK.isSendVoucher = false;
    }

    public static void logIn() {
        UserInfoLite info = new UserInfoLite();
        info.ticket = "token-u1";
        info.uuid = "u1";
        info.nickname = "reader";
        info.avatar = "/avatar/u1";
        info.sex = "1";
        UserManager.login(info);
        // Lets main-thread reactions to the sign-in run before the caller continues.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
