/*
 * Walks the app's start path from the splash screen and its agreement dialog through the
 * permission screen, the new-user guide, and the gender and category choices, then the book picks
 * that end on the home screen. Each step reads the intent the previous activity started and builds
 * the next activity from it, so the chain follows the app's own navigation. The server started in
 * setUp supplies the category and book lists; the second test stops it to reach the error view and
 * then starts a new one for the retry. A later splash launch checks that the saved choices now
 * lead straight home.
 */
package com.sollalix.zhuishushenqi.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.db.BookReadRecord;
import com.sollalix.zhuishushenqi.model.NewUserAttribute;
import com.sollalix.zhuishushenqi.testing.StubBackend;
import com.sollalix.zhuishushenqi.testing.Wait;
import com.sollalix.zhuishushenqi.ui.home.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import base.common.util.prefs.ChapterCache;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StartPathTest {
    /**
     * These are granted on the shadow application and passed to onRequestPermissionsResult in this
     * order, matched one to one with the result codes.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StubBackend.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws InterruptedException {
        Wait.forBackgroundWork();
        // The server stops only after the background wait, so requests still running during the
        // wait can still reach it.
        server.stop();
    }

    /**
     * Idles the main looper first, so that a start posted by a click has happened. It then takes
     * the next started intent, checks that it names the expected class, and builds that activity
     * from the intent, extras included, through setup.
     */
    private <T extends Activity> ActivityController<T> start(Activity from, Class<T> type) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started after " + from.getClass().getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    private <T extends Activity> T next(Activity from, Class<T> type) {
        return start(from, type).get();
    }

    /**
     * A RecyclerView has view holders only for rows it has laid out. The row is scrolled to and
     * waited for before its child is clicked; a row that never appears fails on the timeout.
     */
    private static void clickItem(RecyclerView list, int position, int id) throws InterruptedException {
        list.scrollToPosition(position);
        Wait.until(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(id).performClick();
    }

    @Test
    public void firstRunGoesThroughTheGuideToHomeAndLaterRunsStraightThere() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AlertDialog protocol = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(protocol.isShowing());
        // Accepting the agreement is what makes the splash start the permission screen.
        protocol.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        PermissionActivity permission = next(splash, PermissionActivity.class);
        // The request code read back from the shadow must equal the one passed to
        // onRequestPermissionsResult below.
        assertEquals(0x1000, shadowOf(permission).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(PERMISSIONS);
        // All three results are 0, PackageManager's granted value, and match the grants just made,
        // so the screen moves on to the splash again.
        permission.onRequestPermissionsResult(0x1000, PERMISSIONS, new int[]{0, 0, 0});

        splash = next(permission, SplashActivity.class);
        // The guide's controller is kept so the guide can be ended after the rest of the path has
        // run.
        ActivityController<NewUserGuideActivity> guideController = start(splash, NewUserGuideActivity.class);
        NewUserGuideActivity guide = guideController.get();
        ((ViewPager) guide.findViewById(R.id.main_vp)).setCurrentItem(2, false);
        guide.findViewById(R.id.start_read_book).performClick();

        GenderActivity gender = next(guide, GenderActivity.class);
        gender.findViewById(R.id.gender_male).performClick();

        UserPreferenceActivity preference = next(gender, UserPreferenceActivity.class);
        // The adapter is null until the activity has set it, so the tag loop below has to wait for
        // it.
        Wait.until(() -> preference.tagAdapter != null);
        RecyclerView tags = (RecyclerView) preference.findViewById(R.id.tag_list);
        // Only tags of type 1 are clicked; the server's tag list must hold exactly three of them
        // for the count below to hold.
        for (int i = 0; i < preference.tagBeans.size(); i++) {
            if (preference.tagBeans.get(i).getType() == 1)
                clickItem(tags, i, R.id.tag_name);
        }
        List<String> chosen = new ArrayList<>();
        for (int i = 0; i < preference.tagAdapter.getSelectedTags().size(); i++)
            chosen.add(preference.tagAdapter.getSelectedTags().get(i).getMajorCate());
        // The count comes from the adapter's own selection, not from the clicks, so a click the
        // adapter ignored would show here.
        assertEquals(3, chosen.size());
        preference.findViewById(R.id.tv_start_read).performClick();

        UserPreferenceBookActivity books = next(preference, UserPreferenceBookActivity.class);
        Wait.until(() -> books.adapter != null);
        // The book picks screen offers four books for the chosen categories.
        assertEquals(4, books.adapter.getItemCount());
        // The id of book 0 is kept before its row is clicked. The click takes that book out, so
        // three of the four reach the shelf and this id has no read record.
        String dropped = books.adapter.books.get(0).get_id();
        clickItem((RecyclerView) books.findViewById(R.id.book_list), 0, R.id.fm_container);
        books.findViewById(R.id.tv_confirm).performClick();

        Intent home = shadowOf(books).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // Home must open on tab 1; 0 is only the default returned when the extra is missing.
        assertEquals(1, home.getIntExtra("home_tab_index", 0));
        assertEquals(3, BookReadRecord.getAll().size());
        assertEquals(null, BookReadRecord.get(dropped));
        // The guide has stayed open since early in the path, and it is ended before the saved
        // attribute is read back.
        guideController.pause().stop().destroy();
        NewUserAttribute saved = (NewUserAttribute) ZSReaderSDK.get().readObject("new_user_attribute");
        assertEquals("male", saved.getSex());
        // Now that categories have been chosen, the attribute must no longer ask for liked
        // categories.
        assertFalse(saved.needSettingLikeCate());

        // A fresh splash, built after the whole path has run, must start the home screen as its
        // first activity.
        SplashActivity later = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(HomeActivity.class.getName(),
                shadowOf(later).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deniedPermissionKeepsTheScreenAndAFailedTagLoadOffersRetryAndSkip() throws Exception {
        // The flag is stored before the activity is built, because buildActivity...setup runs the
        // screen's creation at once.
        ChapterCache.putBoolean(app, "PermissionsActivityIsFirst", true);
        PermissionActivity permission = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        // The second result is -1, PackageManager's denied value. The screen must show the failure
        // toast and stay open.
        permission.onRequestPermissionsResult(0x1000, PERMISSIONS, new int[]{0, -1, 0});
        assertEquals(app.getString(R.string.permission_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(permission.isFinishing());

        // With the server stopped, the tag request fails and the error view is shown.
        server.stop();
        UserPreferenceActivity preference = Robolectric.buildActivity(UserPreferenceActivity.class).setup().get();
        View error = preference.findViewById(R.id.error_content);
        Wait.until(() -> error.getVisibility() == View.VISIBLE);
        preference.findViewById(R.id.skip).performClick();
        // Skip leaves for home even though the tags failed, and still asks for tab 1.
        assertEquals(1, shadowOf(preference).getNextStartedActivity().getIntExtra("home_tab_index", 0));
        // The new server takes a new free port, and StubBackend points the API and chapter hosts
        // at it, so the retry reaches it.
        server = StubBackend.start();
        preference.findViewById(R.id.repeat).performClick();
        Wait.until(() -> preference.tagAdapter != null);
        // A successful reload hides the error view again.
        assertEquals(View.GONE, error.getVisibility());
    }
}
