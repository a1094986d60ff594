/*
 * Robolectric tests that drive CartoonReaderActivity as a user would, against a StubServer started
 * for each test, covering opening at a read record, tap-zone paging, vertical mode, zoom, failed
 * image loads, chapter fetch failure, the menu, paid chapters and downloads. setUp deletes chapter
 * files and drops the chapter and download manager singletons, so state from one test does not
 * reach the next. Each test opens the reader through ReaderLauncher with open(), then polls with
 * waitFor, which advances the main looper clock so delayed posts run. Tests that open the reader
 * twice destroy the first controller themselves, because the controller field holds only the
 * latest one.
 */
package com.sollalix.zhuishushenqi.reader.cartoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cyvenor.loginlib.entity.UserInfoLite;
import com.sollalix.zhuishushenqi.AppConstants;
import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.cartoondownload.config.CartoonDownloadConfig;
import com.sollalix.zhuishushenqi.db.BookReadRecord;
import com.sollalix.zhuishushenqi.db.TocReadRecord;
import com.sollalix.zhuishushenqi.model.BookInfo;
import com.sollalix.zhuishushenqi.reader.ReaderOptionActivity;
import com.sollalix.zhuishushenqi.testing.StubBackend;
import com.sollalix.zhuishushenqi.testing.Wait;
import com.sollalix.zhuishushenqi.ui.user.AuthLoginActivity;
import com.sollalix.zhuishushenqi.util.ReaderLauncher;
import com.sollalix.zhuishushenqi.util.UserManager;
import com.zenririo.comicsreader.config.app.ComicsReaderConfig;
import com.zenririo.comicsreader.reader.view.recycleview.ZoomRecyclerView;
import com.zenririo.comicsreader.reader.view.viewpager.ComicViewPager;
import com.zenririo.comicsreader.reader.view.zoomable.ZoomableDraweeView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import base.common.util.prefs.ChapterCache;
import stubserver.StubServer;

/**
 * The comic reader, opened as the book detail page opens it, against the stand-in server's comic
 * b6 (chapter 1 free with 4 pages; chapters 2 and 3 paid, 5 and 3 pages, price 5 each).
 */
@RunWith(RobolectricTestRunner.class)
public class CartoonReaderTest {
    /**
     * Reassigned when a test restarts the server on the same port; tearDown stops whichever
     * instance is current.
     */
    private StubServer server;
    private Application app;
    private ActivityController<CartoonReaderActivity> controller;
    /**
     * Screens other than the reader that screen() built; tearDown destroys them before the reader
     * so they leave the event bus.
     */
    private final List<ActivityController<?>> others = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ZSReaderSDK.init(app, "", "");
        // A new server for every test, stopped in tearDown.
        server = StubBackend.start();
        // Removes chapter files that earlier tests wrote under the external root, so this test's
        // chapters cannot come from them.
        ChapterCache.deleteDirectory(AppConstants.externalRoot + "/MGYUEDU");
        ChapterCache.deleteDirectory(AppConstants.externalRoot + "/DianZiShu");
        // Dropping the singleton stops chapters loaded by a previous test's reader from being
        // reused here.
        CartoonChapterManager.clearInstance();
        // The download manager singleton gets the same reset, so it rebuilds only from what it
        // saved.
        resetDownloads();
    }

    @After
    public void tearDown() throws InterruptedException {
        for (ActivityController<?> other : others)
            other.pause().stop().destroy();
        if (controller != null)
            controller.pause().stop().destroy();
        UserManager.clearLogin();
        // Background work is let finish while the server still runs, before it is stopped and the
        // next test starts.
        Wait.forBackgroundWork();
        server.stop();
    }

    /** As Wait.until, with the main looper's clock moving on (the page retries are delayed). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Deadline taken from Wait.TIMEOUT_MILLIS.
        long end = System.currentTimeMillis() + Wait.TIMEOUT_MILLIS;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // Moving the looper clock by 25 ms runs posts that fall due in that window; the sleep
            // gives background threads time to deliver results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(10);
        }
        // Checked once more after the loop, so a condition that became true at the deadline still
        // passes.
        assertTrue("timed out", condition.getAsBoolean());
    }

    static void login(String userId) {
        UserInfoLite user = new UserInfoLite();
        // The ticket is built from the id, e.g. login("u2") gives ticket "token-u2" and uuid "u2".
        user.ticket = "token-" + userId;
        user.uuid = userId;
        UserManager.login(user);
    }

    /** What the detail page does before "start reading": the book's info is the SDK's. */
    static BookInfo detail(String bookId) throws Exception {
        BookInfo info = ApiClient.getInstance().getBookInfo(bookId);
        ZSReaderSDK.get().setBookInfo(info);
        return info;
    }

    /** Opens the reader through ReaderLauncher, from the shelf record or from the book info. */
    CartoonReaderActivity open(BookInfo info) {
        // A plain host activity lets its shadow capture the launched intent instead of starting
        // the reader directly.
        Activity host = Robolectric.setupActivity(Activity.class);
        ReaderLauncher launcher = new ReaderLauncher(host, false, false, false);
        // A shelf record wins when present, so tests that call BookReadRecord.create open at that
        // record's chapter and page.
        if (BookReadRecord.get(info.getId()) != null)
            launcher.openFromRecord(BookReadRecord.get(info.getId()));
        else
            launcher.openFromBookInfo(info);
        // The launcher's started intent must target the comic reader; it is then built with that
        // same intent so all extras carry over.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(CartoonReaderActivity.class.getName(), intent.getComponent().getClassName());
        // setup runs the lifecycle up to resume; the controller is kept so tearDown can destroy
        // it.
        controller = Robolectric.buildActivity(CartoonReaderActivity.class, intent).setup();
        return controller.get();
    }

    /** Another screen, closed when the test ends (it listens on the event bus until then). */
    <T extends Activity> T screen(Class<T> type, Intent intent) {
        ActivityController<T> other = Robolectric.buildActivity(type, intent).setup();
        others.add(other);
        return other.get();
    }

    static ComicViewPager pager(Activity reader) {
        // The pager's id comes from the comics library's resources, not the app's.
        return (ComicViewPager) reader.findViewById(com.zenririo.comicsreader.R.id.viewpager);
    }

    /** The pager's shown page of the chapter (1-based page number as the page shows it). */
    static View page(ComicViewPager pager, int number) {
        // A pager holds only some pages as children, and child order is not tied to position, so
        // the page is found by the index text it shows; pages not laid out give null.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            TextView index = (TextView) child.findViewById(com.zenririo.comicsreader.R.id.pagerindex);
            // contentEquals compares against the shown CharSequence, e.g. number 3 matches the
            // page whose index reads "3", which is position 2.
            if (index != null && String.valueOf(number).contentEquals(index.getText()))
                return child;
        }
        return null;
    }

    static ZoomableDraweeView image(ComicViewPager pager, int number) {
        View page = page(pager, number);
        return page == null ? null : (ZoomableDraweeView) page.findViewById(com.zenririo.comicsreader.R.id.simpleDrawView);
    }

    /** The reader's pager once it holds count pages and shows the page at position current. */
    static ComicViewPager waitForPages(Activity reader, int count, int current) throws InterruptedException {
        // The pager may not exist yet (or at all in vertical mode), so each part is checked before
        // the next, and count and position must both match at once.
        waitFor(() -> pager(reader) != null && pager(reader).getAdapter() != null
                && pager(reader).getAdapter().getCount() == count && pager(reader).getCurrentItem() == current);
        return pager(reader);
    }

    static MotionEvent event(long down, long time, int action, float x, float y) {
        // A single-pointer event with meta state 0.
        return MotionEvent.obtain(down, time, action, x, y, 0);
    }

    /** A tap at a fraction of the screen, confirmed once the double-tap time has passed. */
    static void tap(View view, float xPart, float yPart) {
        DisplayMetrics screen = view.getResources().getDisplayMetrics();
        // Fractions are of the whole screen, e.g. xPart 0.9 on a screen 1000 pixels wide gives x
        // 900, the right-hand tap zone.
        float x = screen.widthPixels * xPart;
        float y = screen.heightPixels * yPart;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(event(t, t, MotionEvent.ACTION_DOWN, x, y));
        view.dispatchTouchEvent(event(t, t + 50, MotionEvent.ACTION_UP, x, y));
        // 400 ms is past Android's 300 ms double-tap timeout, so the gesture detector delivers a
        // confirmed single tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    static void doubleTap(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(event(t, t, MotionEvent.ACTION_DOWN, 50, 50));
        view.dispatchTouchEvent(event(t, t + 30, MotionEvent.ACTION_UP, 50, 50));
        // The second press starts 100 ms after the first, inside the double-tap timeout, so both
        // presses form one double tap.
        view.dispatchTouchEvent(event(t + 100, t + 100, MotionEvent.ACTION_DOWN, 50, 50));
        view.dispatchTouchEvent(event(t + 100, t + 130, MotionEvent.ACTION_UP, 50, 50));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    static AlertDialog dialog() {
        // The latest dialog Robolectric recorded, or null when none has been shown.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The overlay of that type the reader shows on its root (menu, settings panel), or null. */
    static <T> T layer(Activity reader, Class<T> type) {
        ViewGroup root = (ViewGroup) reader.findViewById(R.id.cartoon_reader_root);
        for (int i = 0; i < root.getChildCount(); i++) {
            // Only direct children of the reader root are searched, and the first one of the type
            // is returned.
            if (type.isInstance(root.getChildAt(i)))
                return type.cast(root.getChildAt(i));
        }
        return null;
    }

    @Test
    public void opensAtTheReadRecordAndKeepsThePlace() throws Exception {
        BookInfo info = detail("b6");
        // The record puts the reader on chapter index 0, page index 2, so it opens at position 2
        // of chapter 1's four pages.
        BookReadRecord.create(info, "toc-b6", 0, 2, 0);
        ComicViewPager pager = waitForPages(open(info), 4, 2);
        // The tap is dispatched to the image view, so its image must be loaded first.
        waitFor(() -> image(pager, 3) != null && image(pager, 3).getDrawable() != null);

        // A tap at 90% of the width is the forward zone; position 2 becomes 3.
        tap(image(pager, 3), 0.9f, 0.5f);
        // The saved read position follows the pager: its char index becomes the new page position,
        // 3.
        waitFor(() -> TocReadRecord.get("toc-b6").getCharIndex() == 3);
        assertEquals(3, pager.getCurrentItem());
        // Opening the book also puts it on the shelf.
        assertNotNull(BookReadRecord.getOnShelf("b6"));
    }

    @Test
    public void tapZonesTurnPagesAndTheEndAddsTheNextChapter() throws Exception {
        login("u2");
        UserManager.refreshStatus();
        // Continues only once UserManager reports u2 as VIP, so crossing into paid chapter 2 below
        // needs no purchase step.
        waitFor(() -> UserManager.isVipUser(app));
        CartoonReaderActivity reader = open(detail("b6"));
        ComicViewPager pager = waitForPages(reader, 4, 0);

        tap(image(pager, 1), 0.9f, 0.5f);
        waitForPages(reader, 4, 1);
        // A tap at 10% of the width is the backward zone.
        tap(image(pager, 2), 0.1f, 0.5f);
        waitForPages(reader, 4, 0);
        // Jumps to the last page of chapter 1 without animation.
        pager.setCurrentItem(3, false);
        tap(image(pager, 4), 0.9f, 0.5f);
        // Going past the end appends chapter 2: 4 + 5 = 9 pages, and position 4 is chapter 2's
        // first page.
        waitForPages(reader, 9, 4);
        waitFor(() -> TocReadRecord.get("toc-b6").getChapterIndex() == 1);
    }

    @Test
    public void verticalModeListsThePagesAtTheirProportions() throws Exception {
        // Mode 1 makes the reader show the vertical list instead of the pager.
        ChapterCache.putInt(app, CartoonReaderActivity.PREF_MODE, 1);
        CartoonReaderActivity reader = open(detail("b6"));
        waitFor(() -> reader.findViewById(com.zenririo.comicsreader.R.id.readerview) != null);
        ZoomRecyclerView list = (ZoomRecyclerView) reader.findViewById(com.zenririo.comicsreader.R.id.readerview);
        assertNull(pager(reader));
        waitFor(() -> list.getAdapter().getItemCount() == 4 && list.getChildCount() > 0);
        int width = reader.getResources().getDisplayMetrics().widthPixels;
        // Rows are laid out at full width with their image's proportions, expected width * 160 /
        // 120, e.g. a width of 480 gives a height of 640.
        waitFor(() -> list.getChildAt(0).getLayoutParams().height == width * 160 / 120);
        // A tap low on the screen scrolls the list down by at least 200 pixels.
        tap(list, 0.5f, 0.9f);
        waitFor(() -> list.computeVerticalScrollOffset() >= 200);
    }

    @Test
    public void doubleTapAndPinchZoomThePage() throws Exception {
        ComicViewPager pager = waitForPages(open(detail("b6")), 4, 0);
        ZoomableDraweeView image = image(pager, 1);
        // The first double tap zooms to 2x and the second returns to 1x.
        doubleTap(image);
        assertEquals(2f, image.getScale(), 0.01f);
        doubleTap(image);
        assertEquals(1f, image.getScale(), 0.01f);

        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[1].id = 1;
        image.dispatchTouchEvent(event(t, t, MotionEvent.ACTION_DOWN, 100, 100));
        // The pointer index 1 shifted into the action bits marks the second finger going down.
        image.dispatchTouchEvent(pinch(t, t + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), ids, 100, 140));
        // The fingers move from 40 pixels apart (100 to 140) to 100 apart (50 to 150), a ratio of
        // 2.5 from scale 1.
        image.dispatchTouchEvent(pinch(t, t + 20, MotionEvent.ACTION_MOVE, ids, 50, 150));
        assertEquals(2.5f, image.getScale(), 0.01f);
        // Zooming must not hide the page.
        assertEquals(View.VISIBLE, page(pager, 1).getVisibility());
    }

    /** Two fingers on a vertical line at x 100, at y (from) and (to). */
    static MotionEvent pinch(long down, long time, int action, MotionEvent.PointerProperties[] ids, float from, float to) {
        MotionEvent.PointerCoords first = new MotionEvent.PointerCoords();
        first.x = 100;
        first.y = from;
        MotionEvent.PointerCoords second = new MotionEvent.PointerCoords();
        second.x = 100;
        second.y = to;
        // Two pointers, meta and button state 0, x and y precision 1, and device, edge flags,
        // source and flags all 0.
        return MotionEvent.obtain(down, time, action, 2, ids, new MotionEvent.PointerCoords[]{first, second}, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void failedPageShowsItsErrorAndRetryLoadsIt() throws Exception {
        BookInfo info = detail("b6");
        waitForPages(open(info), 4, 0);
        // The first reader's run only fills the caches; it is closed before they are cleaned.
        controller.pause().stop().destroy();
        // The first reader's image loads would fill the caches again after they are cleaned.
        Wait.forBackgroundWork();
        // With the image caches emptied and the server down, the second reader must fetch page 1
        // and fail.
        ComicsReaderConfig.cleanCaches();
        // The port is kept so the server can be restarted at the address the reader already uses.
        int port = server.port();
        server.stop();

        ComicViewPager pager = waitForPages(open(info), 4, 0);
        View failView = page(pager, 1).findViewById(com.zenririo.comicsreader.R.id.loadFailView);
        waitFor(() -> failView.getVisibility() == View.VISIBLE);
        TextView reason = (TextView) failView.findViewById(com.zenririo.comicsreader.R.id.failureTextView);
        assertTrue(reason.getText().toString().startsWith("图片加载失败"));
        // Three seconds of looper time let the delayed retries run; with the server still down the
        // page keeps its failure view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(() -> failView.getVisibility() == View.VISIBLE);

        // Restarted on the same port, so the refresh button's reload reaches it and the image
        // replaces the failure view.
        server = StubServer.start(port);
        failView.findViewById(com.zenririo.comicsreader.R.id.refresh).performClick();
        waitFor(() -> failView.getVisibility() == View.GONE && image(pager, 1).getDrawable() != null);
    }

    @Test
    public void nextChapterWhosePageListCannotBeFetchedHidesTheLoadingAndSaysSo() throws Exception {
        login("u2");
        UserManager.refreshStatus();
        waitFor(() -> UserManager.isVipUser(app));
        CartoonReaderActivity reader = open(detail("b6"));
        ComicViewPager pager = waitForPages(reader, 4, 0);
        pager.setCurrentItem(3, false);
        // Page 4 must be loaded before the server stops, so only the fetch of chapter 2's page
        // list fails.
        waitFor(() -> image(pager, 4) != null && image(pager, 4).getDrawable() != null);
        server.stop();

        tap(image(pager, 4), 0.9f, 0.5f);
        waitFor(() -> app.getString(R.string.intent_fail_str).equals(ShadowToast.getTextOfLatestToast()));
        // On that failure the loading view is hidden and no pages are appended, so the count stays
        // 4.
        assertEquals(View.GONE, reader.findViewById(R.id.cartoon_reader_loading).getVisibility());
        assertEquals(4, pager.getAdapter().getCount());
    }

    @Test
    public void menuOpensTocSettingsReaderOptionsAndDownloads() throws Exception {
        CartoonReaderActivity reader = open(detail("b6"));
        ComicViewPager pager = waitForPages(reader, 4, 0);
        int fullscreen = android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN;
        // The reader starts fullscreen; opening the menu with a centre tap clears the flag.
        assertEquals(fullscreen, reader.getWindow().getAttributes().flags & fullscreen);
        tap(image(pager, 1), 0.5f, 0.5f);
        MenuLayout menu = layer(reader, MenuLayout.class);
        assertNotNull(menu);
        assertEquals(0, reader.getWindow().getAttributes().flags & fullscreen);
        menu.findViewById(R.id.ct_tv_pre_page).performClick();
        // At the first chapter the previous-chapter button only shows a toast.
        assertEquals("已经是第一话了", ShadowToast.getTextOfLatestToast());
        SeekBar pages = (SeekBar) menu.findViewById(R.id.sb_brightness);
        // This seek bar moves through pages: its max is the last position, 3 for four pages.
        assertEquals(3, pages.getMax());
        pages.setProgress(2);
        // setProgress alone does not move the pager; the jump happens when the menu sees the touch
        // end.
        menu.onStopTrackingTouch(pages);
        waitForPages(reader, 4, 2);

        menu.findViewById(R.id.read_opt_toc).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CartoonReaderTocDialog toc = (CartoonReaderTocDialog) reader.getFragmentManager().findFragmentByTag("ReaderTocDialog");
        ListView list = toc.listView;
        // One row for each of the book's 3 chapters.
        assertEquals(3, list.getAdapter().getCount());
        // Reversing the order puts chapter 3 first and saves the choice.
        toc.sortIcon.performClick();
        assertEquals("第3话 真相", ((com.sollalix.zhuishushenqi.model.ChapterLink) list.getAdapter().getItem(0)).getTitle());
        assertTrue(ChapterCache.getBoolean(app, "IsTocSortDown", false));
        // In the reversed list position 2 is chapter 1, which reopens at its first of 4 pages.
        list.performItemClick(null, 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        pager = waitForPages(reader, 4, 0);

        tap(image(pager, 1), 0.5f, 0.5f);
        menu.findViewById(R.id.read_opt_setting).performClick();
        SeekBar brightness = (SeekBar) reader.findViewById(R.id.cartoon_setting_brightness);
        // Progress is out of 255: 51 / 255 = 0.2 screen brightness.
        layer(reader, SettingPopLayout.class).onProgressChanged(brightness, 51, true);
        assertEquals(0.2f, reader.getWindow().getAttributes().screenBrightness, 0.001f);
        // Choosing list mode swaps the pager for the vertical list at once.
        reader.findViewById(R.id.cartoon_setting_mode_list).performClick();
        assertNotNull(reader.findViewById(com.zenririo.comicsreader.R.id.readerview));

        tap(reader.findViewById(com.zenririo.comicsreader.R.id.readerview), 0.5f, 0.5f);
        // The same menu object found earlier is reused after the tap shows it again.
        menu.findViewById(R.id.reader_setting_cartoon).performClick();
        Intent options = shadowOf(reader).getNextStartedActivity();
        assertEquals(ReaderOptionActivity.class.getName(), options.getComponent().getClassName());
        assertEquals("Cartoon", options.getStringExtra("Cartoon"));
        menu.findViewById(R.id.reader_download).performClick();
        Intent download = shadowOf(reader).getNextStartedActivity();
        assertEquals(CartoonReaderDownLoadActivity.class.getName(), download.getComponent().getClassName());
        assertEquals("toc-b6", download.getStringExtra("tocId"));
        menu.findViewById(R.id.reader_oper_back).performClick();
        // The back button finishes the reader.
        assertTrue(reader.isFinishing());
    }

    @Test
    public void paidChapterIsBoughtWhenTheReaderAsksAndSignInComesFirst() throws Exception {
        BookInfo info = detail("b6");
        // The record points at chapter index 1, paid chapter 2, and no one is signed in.
        BookReadRecord.create(info, "toc-b6", 1, 0, 0);
        open(info);
        waitFor(() -> dialog() != null && dialog().isShowing());
        // Agreeing to buy while signed out sends the user to the sign-in screen instead.
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AuthLoginActivity.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        controller.pause().stop().destroy();

        login("u1");
        CartoonReaderActivity reader = open(info);
        waitFor(() -> dialog() != null && dialog().isShowing()
                && dialog().getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility() == View.VISIBLE);
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForPages(reader, 5, 0);
        // 95 is u1's balance after chapter 2's price of 5 is taken.
        assertEquals(95, server.data().user("u1").voucherBalance);
    }

    @Test
    public void autoBuyBuysThePaidChapterWithoutAsking() throws Exception {
        login("u1");
        BookInfo info = detail("b6");
        BookReadRecord.create(info, "toc-b6", 1, 0, 0);
        // The auto-buy flag is keyed by book id, and the cached coin balance of 500 is above the
        // price of 5.
        ChapterCache.putBoolean(app, "auto_buy_chapter" + "b6", true);
        ChapterCache.putInt(app, "user_corn_balance", 500);
        waitForPages(open(info), 5, 0);
        // No purchase dialog was shown on the way to chapter 2.
        assertNull(dialog());
        assertEquals(95, server.data().user("u1").voucherBalance);
    }

    @Test
    public void batchSheetOffersRechargeWhenShortThenBuysAndTheReaderOpensTheChapter() throws Exception {
        login("u1");
        BookInfo info = detail("b6");
        BookReadRecord.create(info, "toc-b6", 1, 0, 0);
        CartoonReaderActivity reader = open(info);
        waitFor(() -> dialog() != null && dialog().isShowing());
        dialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(reader).getNextStartedActivity();
        // Built through screen() so tearDown destroys it.
        CartoonBatchBuyActivity sheet = screen(CartoonBatchBuyActivity.class, intent);
        ListView tiers = (ListView) sheet.findViewById(R.id.new_buy_chapter_listview);
        // Five purchase tiers, and payState 2 is the state the sheet reaches for u1's balance
        // before the refresh control is pressed.
        waitFor(() -> tiers.getAdapter().getCount() == 5 && sheet.payState == 2);
        assertEquals("5书币", sheet.payBalanceText.getText().toString());

        sheet.findViewById(R.id.new_buy_config_refersh_layout).performClick();
        // The refresh control moves the sheet to payState 1, after which the pay button buys,
        // closes the sheet and the reader shows chapter 2's 5 pages.
        waitFor(() -> sheet.payState == 1);
        sheet.findViewById(R.id.new_buy_config_pay_btn).performClick();
        waitFor(sheet::isFinishing);
        waitForPages(reader, 5, 0);
        // Buying from the sheet also turns auto-buy on for the book.
        assertTrue(ChapterCache.getBoolean(app, "auto_buy_chapter" + "b6", false));
    }

    @Test
    public void downloadScreenDownloadsTheChosenChaptersAndKeepsTheQueue() throws Exception {
        CartoonReaderActivity reader = open(detail("b6"));
        tap(image(waitForPages(reader, 4, 0), 1), 0.5f, 0.5f);
        layer(reader, MenuLayout.class).findViewById(R.id.reader_download).performClick();
        Intent intent = shadowOf(reader).getNextStartedActivity();
        CartoonReaderDownLoadActivity screen = screen(CartoonReaderDownLoadActivity.class, intent);
        assertTrue(((TextView) screen.findViewById(R.id.tv_left_phone_pace)).getText().toString().startsWith("剩余"));
        // Grid cell 0 is chapter 1, the free one.
        screen.allChapterGrid.getChildAt(0).performClick();
        assertEquals("下载(0.00M)", screen.downloadButtonText.getText().toString());

        // On a mobile network the download asks for confirmation first; confirming saves one
        // queued task for b6.
        network(ConnectivityManager.TYPE_MOBILE);
        screen.findViewById(R.id.download_button).performClick();
        dialog().findViewById(R.id.tv_qd_btn).performClick();
        assertEquals(1, ChapterCache.loadDownloadStates(DownloadTask.class).get("b6").size());
        // On Wi-Fi the download starts without asking and the manager's state for b6 becomes 2.
        network(ConnectivityManager.TYPE_WIFI);
        screen.findViewById(R.id.download_button).performClick();
        assertEquals(2, CartoonDownloadManager.getInstance().getState("b6"));
        assertEquals("全部开始", screen.downloadButtonText.getText().toString());

        // After the reset the manager rebuilds only from what it saved, and a new screen reports
        // one chapter for b6.
        resetDownloads();
        screen = screen(CartoonReaderDownLoadActivity.class, intent);
        assertEquals(1, CartoonDownloadManager.getInstance().getDownloadedChapters("b6").size());
        screen.findViewById(R.id.download_button).performClick();
        File chapter = new File(CartoonDownloadConfig.ROOT_DIR + "b6/0");
        // Chapter index 0 is stored as a directory holding one file for each of its 4 pages; state
        // 0 with the saved task gone marks the end.
        waitFor(() -> chapter.list() != null && chapter.list().length == 4
                && CartoonDownloadManager.getInstance().getState("b6") == 0);
        assertNull(ChapterCache.loadDownloadStates(DownloadTask.class).get("b6"));
        assertEquals(View.VISIBLE, screen.myDownloadGrid.getVisibility());
        assertEquals(1, screen.myDownloadAdapter.getCount());

        // Clearing the book's cache removes the downloaded chapter directory in the background.
        CartoonDownloadManager.clearCacheAsync("b6");
        waitFor(() -> !chapter.exists());
    }

    @Test
    public void lockedChaptersToDownloadNeedSignInThenAreBoughtFirst() throws Exception {
        CartoonReaderActivity reader = open(detail("b6"));
        waitForPages(reader, 4, 0);
        Intent intent = new Intent(reader, CartoonReaderDownLoadActivity.class).putExtra("bookId", "b6").putExtra("tocId", "toc-b6");
        CartoonReaderDownLoadActivity screen = screen(CartoonReaderDownLoadActivity.class, intent);
        screen.findViewById(R.id.download_button).performClick();
        assertEquals("请选择要下载的章节", ShadowToast.getTextOfLatestToast());
        // Grid cell 1 is chapter 2, a paid one.
        screen.allChapterGrid.getChildAt(1).performClick();
        network(ConnectivityManager.TYPE_WIFI);
        screen.findViewById(R.id.download_button).performClick();
        assertEquals(AuthLoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Signed out, the download opens sign-in and stays at state 0.
        assertEquals(0, CartoonDownloadManager.getInstance().getState("b6"));

        login("u1");
        screen.findViewById(R.id.download_button).performClick();
        Intent buy = shadowOf(screen).getNextStartedActivity();
        assertEquals(CartoonBatchBuyActivity.class.getName(), buy.getComponent().getClassName());
        // Signed in, the paid chapter goes to the batch purchase screen first, as the order list
        // "[2]" with type true.
        assertEquals("[2]", buy.getStringExtra("orders"));
        assertTrue(buy.getBooleanExtra("type", false));
    }

    static void network(int type) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network becomes a connected one of the given type, with subtype 0 and marked
        // available.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0,
                true, NetworkInfo.State.CONNECTED));
    }

    /** A new process: the downloader knows only what it kept in the database. */
    static void resetDownloads() throws Exception {
        // Clearing the static field through reflection makes the next getInstance build a new
        // manager.
        Field instance = CartoonDownloadManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
