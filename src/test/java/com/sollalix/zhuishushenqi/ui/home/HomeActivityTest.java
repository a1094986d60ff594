/*
 * Robolectric tests that drive the home screen against a stub backend: the tab and pager, local
 * text files, the update dialog, sign-in side effects, shelf sync, per-book long-press options,
 * batch delete, the header buttons and the more menu. Each test gets a fresh StubServer and an app
 * readied by HomeScreen.prepare, and tearDown closes the screen and waits for background work
 * before stopping the server. The helpers shelve, option and confirm are used together: seed
 * BookReadRecord rows, pick an entry from a book's long-press dialog, then accept the follow-up
 * alert. Server state is changed through server.data() and read back the same way.
 */
package com.sollalix.zhuishushenqi.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sollalix.zhuishushenqi.AppConstants;
import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.db.BookFile;
import com.sollalix.zhuishushenqi.db.BookReadRecord;
import com.sollalix.zhuishushenqi.model.BookInfo;
import com.sollalix.zhuishushenqi.reader.txt.ScanTxtFileActivity;
import com.sollalix.zhuishushenqi.testing.HomeScreen;
import com.sollalix.zhuishushenqi.testing.StubBackend;
import com.sollalix.zhuishushenqi.testing.Wait;
import com.sollalix.zhuishushenqi.ui.NewUserDialog;
import com.sollalix.zhuishushenqi.ui.NewUserDialogManager;
import com.sollalix.zhuishushenqi.ui.SettingsActivity;
import com.sollalix.zhuishushenqi.ui.bookinfo.NewBookInfoActivity;
import com.sollalix.zhuishushenqi.ui.search.SearchActivity;
import com.sollalix.zhuishushenqi.ui.welfare.TaskCenterActivity;
import com.sollalix.zhuishushenqi.util.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StubBackend.start();
        app = HomeScreen.prepare(server);
    }

    @After
    public void tearDown() throws InterruptedException {
        // The screen is closed and pending background work drained before the server stops, so
        // late requests from the activity still reach a live server.
        HomeScreen.close();
        Wait.forBackgroundWork();
        server.stop();
    }

    /**
     * Builds a BookInfo from JSON and saves it as a shelf record; json is spliced in just before
     * the closing brace, so it must be empty or start with a comma, e.g. ("b1",
     * ",\"chaptersCount\":1") parses {"_id":"b1","title":"Tb1","chaptersCount":1}.
     */
    private static BookReadRecord shelve(String id, String json) {
        BookReadRecord record = BookReadRecord.create(new Gson().fromJson("{\"_id\":\"" + id + "\",\"title\":\"T" + id + "\"" + json + "}", BookInfo.class));
        // Pins the stored update time to the epoch, so every seeded record starts from the same
        // oldest timestamp.
        record.setUpdated(new Date(0));
        record.save();
        return record;
    }

    private HomeActivity start() throws InterruptedException {
        return HomeScreen.start(new Intent(app, HomeActivity.class));
    }

    /**
     * Accepts whatever alert dialog was shown last, then idles the main looper so work posted by
     * the click runs before the test checks results.
     */
    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Makes a detached view that carries only an id, so HomeActivity.onClick can be driven by id
     * without looking up the popup's real views.
     */
    private static View item(HomeActivity activity, int id) {
        View view = new View(activity);
        view.setId(id);
        return view;
    }

    private HomeShelfGridUIFragment shelf(HomeActivity activity) {
        // The shelf grid fragment is found by the tag "homeTag0", not by position in the pager.
        return (HomeShelfGridUIFragment) activity.getSupportFragmentManager().findFragmentByTag("homeTag0");
    }

    @Test
    public void tabsAndPagerMoveTogetherFromTheStartTab() throws Exception {
        // Starting with home_tab_index 2 must select page 2 in both the pager and the tab strip;
        // each later step moves one side and checks the other followed.
        HomeActivity activity = HomeScreen.start(new Intent(app, HomeActivity.class).putExtra("home_tab_index", 2));
        assertEquals(2, activity.viewPager.getCurrentItem());
        assertEquals(2, activity.tabLayout.getCurrentTab());
        activity.tabLayout.getChildAt(3).performClick();
        assertEquals(3, activity.viewPager.getCurrentItem());
        activity.viewPager.setCurrentItem(0);
        assertEquals(0, activity.tabLayout.getCurrentTab());

        // The first back press only shows the exit toast and keeps the activity alive; the second
        // finishes it.
        activity.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void localTextFromSplashOpensTheTextReaderElseToasts() throws Exception {
        // A file_name extra passed at start triggers an immediate start of the text reader with
        // the same path, while an unsupported value only shows a toast.
        HomeActivity activity = HomeScreen.start(new Intent(app, HomeActivity.class).putExtra("file_name", "/sdcard/book.txt"));
        Intent read = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.nornevia.yuedu.ACTION_READ_TXT", read.getAction());
        assertEquals("/sdcard/book.txt", read.getStringExtra("file_name"));

        HomeScreen.start(new Intent(app, HomeActivity.class).putExtra("file_name", "nonsupport"));
        assertEquals("很抱歉，暂不支持此格式的图书", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void updateCheckOffersTheNewVersionAndDownloadsIt() throws Exception {
        HomeActivity activity = start();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("更新版本：1.1.0", ((TextView) dialog.findViewById(R.id.tv_update_version)).getText().toString());
        dialog.findViewById(R.id.bt_confirm_update).performClick();
        ShadowDownloadManager manager = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, manager.getRequestCount());
        // Takes the request from slot 0, or from slot 1 if slot 0 is empty, then checks its URI
        // points at the stub server's download path for version 1.1.0.
        DownloadManager.Request request = manager.getRequest(0) != null ? manager.getRequest(0) : manager.getRequest(1);
        assertEquals(server.url() + "/app/download/reader-1.1.0.apk",
                ((ShadowDownloadManager.ShadowRequest) Shadow.extract(request)).getUri().toString());
    }

    @Test
    public void signedInStartLoadsAdminRightsAttributesAndVoucherDialogOnce() throws Exception {
        HomeScreen.logIn();
        ZSReaderSDK.isSendVoucher = true;
        start();
        // These two waits show that a signed-in start stores the block-manager preference and
        // caches the user attribute object, both fetched in the background.
        Wait.until(() -> "book-review".equals(PreferenceManager.getDefaultSharedPreferences(app).getString("user_block_manager", null)));
        Wait.until(() -> ZSReaderSDK.get().readObject("savedObject_userattribute") != null);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("updateSendVoucheru1", false));
        // The flag is cleared before a second start; since updateSendVoucheru1 is already set, the
        // voucher dialog must not raise it again.
        ZSReaderSDK.sIsShowingUpdateSendVoucherDialog = false;
        start();
        assertFalse(ZSReaderSDK.sIsShowingUpdateSendVoucherDialog);
    }

    @Test
    public void expiredSessionIsClearedOnStart() throws Exception {
        HomeScreen.logIn();
        // The server now expects a different token from the one stored at login, so the start-up
        // check must clear the login and start another activity.
        server.data().user("u1").token = "token-u1-new";
        start();
        Wait.until(() -> !UserManager.isLoggedIn());
        assertNotNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void shelfShowsTheDatabaseAndTakesBookUpdatesFromTheServer() throws Exception {
        shelve("b1", ",\"chaptersCount\":1");
        HomeShelfGridUIFragment fragment = shelf(start());
        assertEquals(2, fragment.shelfAdapter.getCount());
        assertEquals(4, fragment.shelfAdapter.getItem(1).getType());
        // Polls until the server's chapter data has been merged into the seeded record, which
        // began with one chapter and must end with four.
        Wait.until(() -> BookReadRecord.get("b1").isUnread());
        assertEquals("第四章 夜雨", BookReadRecord.get("b1").getLastChapter());
        assertEquals(4, BookReadRecord.get("b1").getChapterCount());
        assertEquals("书架已更新", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signInSyncsTheShelfWithTheServer() throws Exception {
        shelve("b1", "");
        // b2 exists only on the server shelf and b1 only locally, so signing in must pull b2 down
        // and push b1 up.
        server.data().shelf(server.data().user("u1")).add("b2");
        HomeShelfGridUIFragment fragment = shelf(start());
        HomeScreen.logIn();
        Wait.until(() -> fragment.shelfAdapter.getCount() == 3);
        assertNotNull(BookReadRecord.get("b2"));
        assertTrue(server.data().shelf(server.data().user("u1")).contains("b1"));

        option(fragment, "b2", HomeShelfOptionListener.DELETE);
        confirm();
        // Deleting b2 locally must also remove it from the server shelf; the toast is reset so the
        // wait below matches only the toast from this refresh.
        Wait.until(() -> !server.data().shelf(server.data().user("u1")).contains("b2"));
        ShadowToast.reset();
        HomeShelfGridUIFragment.refreshShelf(fragment);
        Wait.until(() -> "书架已同步".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(BookReadRecord.get("b2"));
        assertEquals(2, fragment.shelfAdapter.getCount());
    }

    @Test
    public void failedSyncStopsWithAToast() throws Exception {
        shelve("b1", "");
        HomeScreen.logIn();
        HomeActivity activity = start();
        // Stopping the server before the refresh makes the sync request fail, which must end in
        // the failure toast.
        server.stop();
        HomeShelfGridUIFragment.refreshShelf(shelf(activity));
        Wait.until(() -> "书架同步失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Walks adapter positions until the record's book id matches, so the book must already be on
     * the shelf. It then fires the grid's long-click listener directly and clicks every entry in
     * the options dialog whose text equals label.
     */
    private static void option(HomeShelfGridUIFragment fragment, String bookId, String label) {
        int position = 0;
        while (!bookId.equals(fragment.shelfAdapter.getItem(position).getBookRecord().getBookId()))
            position++;
        fragment.gridView.getOnItemLongClickListener().onItemLongClick(fragment.gridView, null, position, 0);
        AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
        for (int i = 0; i < options.getListView().getAdapter().getCount(); i++) {
            if (label.equals(options.getListView().getAdapter().getItem(i)))
                shadowOf(options).clickOnItem(i);
        }
    }

    @Test
    public void itemOpensDetailAndLongPressOptionsTopCacheFeedAndDeleteTheCacheOnlyWhenTicked() throws Exception {
        shelve("b1", "");
        shelve("b7", "");
        HomeActivity activity = start();
        HomeShelfGridUIFragment fragment = shelf(activity);
        // A plain click on the first item opens the book detail screen.
        fragment.gridView.performItemClick(null, 0, 0);
        assertEquals(NewBookInfoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        option(fragment, "b1", HomeShelfOptionListener.TOP);
        assertEquals("b1", fragment.shelfAdapter.getItem(0).getBookRecord().getBookId());
        option(fragment, "b1", HomeShelfOptionListener.DOWNLOAD);
        File cache = new File(AppConstants.chapterDir, "b1");
        // Polls until the book's chapter cache folder holds a subfolder with two files, which
        // shows the download option finished writing.
        Wait.until(() -> cache.list() != null && cache.list().length > 0 && cache.listFiles()[0].list().length == 2);
        option(fragment, "b1", HomeShelfOptionListener.FEED);
        assertTrue(BookReadRecord.get("b1").isFeeding());
        // Turning on feeding must leave the two cached files in place.
        assertEquals(2, cache.listFiles()[0].list().length);

        option(fragment, "b1", HomeShelfOptionListener.DELETE);
        ((CheckBox) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setChecked(false);
        confirm();
        assertNull(BookReadRecord.get("b1"));
        assertEquals(2, fragment.shelfAdapter.getCount());
        assertEquals(2, cache.listFiles()[0].list().length);

        // The book is shelved again and the grid reloaded; this delete keeps the checkbox as
        // shown, so the whole cache folder must go.
        shelve("b1", "");
        fragment.reloadData();
        option(fragment, "b1", HomeShelfOptionListener.DELETE);
        confirm();
        Wait.until(() -> !cache.exists());
    }

    @Test
    public void batchManageDeletesTheSelection() throws Exception {
        shelve("b1", "");
        shelve("b2", "");
        HomeActivity activity = start();
        HomeShelfGridUIFragment fragment = shelf(activity);
        fragment.enterManageMode();
        // In manage mode the tab strip is hidden (8 is View.GONE); after the batch delete it is
        // back to 0, View.VISIBLE.
        assertEquals(8, activity.tabLayout.getVisibility());
        // Delete with nothing selected only shows a toast; select-all then marks both seeded
        // books.
        activity.findViewById(R.id.delete).performClick();
        assertEquals("你没有选择要删除的书哦", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.select_all).performClick();
        assertEquals(2, fragment.shelfAdapter.getSelectedBooks().size());
        activity.findViewById(R.id.delete).performClick();
        confirm();
        assertTrue(BookReadRecord.getAll().isEmpty());
        assertFalse(fragment.isEditable());
        assertEquals(0, activity.tabLayout.getVisibility());
    }

    @Test
    public void headerOpensSearchWelfareAndTheNewUserOffer() throws Exception {
        // Setting is_show_new_user_dialog makes the start show NewUserDialog, after which the
        // manager must report it should not be shown again.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("is_show_new_user_dialog", true).commit();
        HomeActivity activity = start();
        Wait.until(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof NewUserDialog));
        assertFalse(NewUserDialogManager.shouldShowNewUserDialog());
        activity.findViewById(R.id.home_action_menu_search).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The welfare button is pressed only after logging in, and then it opens the task center.
        HomeScreen.logIn();
        activity.findViewById(R.id.home_action_menu_welfare).performClick();
        assertEquals(TaskCenterActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void morePopupScansSwitchesThemeAndAsksForSignIn() throws Exception {
        HomeActivity activity = start();
        activity.showPopupMenu();
        // The theme item must save night_mode and broadcast broadcastOnThemeChanged; the sync
        // item, while signed out, must start some activity.
        activity.onClick(item(activity, R.id.home_menu_theme));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("night_mode", false));
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "broadcastOnThemeChanged".equals(i.getAction())));
        activity.onClick(item(activity, R.id.home_menu_scan));
        assertEquals(ScanTxtFileActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.onClick(item(activity, R.id.home_menu_sync));
        assertNotNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void morePopupSettingsOpensTheSettingsPage() throws Exception {
        HomeActivity activity = start();
        // Unlike the test above, this one goes through the real more button and the popup's own
        // settings view, and checks that the popup closes before the settings page opens.
        activity.findViewById(R.id.home_action_menu_more).performClick();
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        menu.getContentView().findViewById(R.id.home_menu_settings).performClick();
        assertFalse(menu.isShowing());
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertNotNull("设置 opened no page", settings);
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
    }

    @Test
    public void scanFindsLocalTextsAndShelvesTheTickedOnes() throws Exception {
        // Writes one text file under external storage so the scan screen has exactly one entry to
        // list.
        File txt = new File(Environment.getExternalStorageDirectory(), "books/story.txt");
        txt.getParentFile().mkdirs();
        Files.write(txt.toPath(), "第一章".getBytes("UTF-8"));
        ScanTxtFileActivity scan = Robolectric.buildActivity(ScanTxtFileActivity.class).setup().get();
        ListView list = (ListView) scan.findViewById(R.id.scan_txt_list);
        Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // Adding with nothing ticked only shows a toast; once the single entry is ticked, adding
        // saves a BookFile with that path and finishes the screen.
        scan.findViewById(R.id.scan_txt_add).performClick();
        assertEquals("请选择要加入书架的书", ShadowToast.getTextOfLatestToast());
        list.setItemChecked(0, true);
        scan.findViewById(R.id.scan_txt_add).performClick();
        assertEquals(txt.getPath(), BookFile.getAll().get(0).getFilePath());
        assertTrue(scan.isFinishing());
    }
}
