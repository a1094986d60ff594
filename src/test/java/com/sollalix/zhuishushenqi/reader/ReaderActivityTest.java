/*
 * Robolectric tests that drive ReaderActivity end to end against a stub backend started fresh for
 * each test. Each test boots the SDK, starts the StubServer and wipes the chapter storage folders;
 * tearDown logs out, drains background work and only then stops the server. The static helpers
 * open a reader, wait for it to finish loading and synthesize taps, and ReaderScreensTest reuses
 * them. While a test is registered on the EventBus, the two @Subscribe methods append what they
 * receive to the shared events list, which the test then inspects in arrival order.
 */
package com.sollalix.zhuishushenqi.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.cyvenor.loginlib.main.ImgoLoginActivity;
import com.squareup.otto.Subscribe;
import com.sollalix.zhuishushenqi.AppConstants;
import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.b.OnlineParamTask;
import com.sollalix.zhuishushenqi.db.BookReadRecord;
import com.sollalix.zhuishushenqi.db.TocReadRecord;
import com.sollalix.zhuishushenqi.event.BookAddedEvent;
import com.sollalix.zhuishushenqi.event.DownloadStatusEvent;
import com.sollalix.zhuishushenqi.event.EventBus;
import com.sollalix.zhuishushenqi.event.FontChangedEvent;
import com.sollalix.zhuishushenqi.model.BookInfo;
import com.sollalix.zhuishushenqi.testing.StubBackend;
import com.sollalix.zhuishushenqi.testing.Wait;
import com.sollalix.zhuishushenqi.ui.ReaderSlideEndPageActivity;
import com.sollalix.zhuishushenqi.util.ReaderLauncher;
import com.sollalix.zhuishushenqi.util.UmengEvents;
import com.sollalix.zhuishushenqi.util.UserManager;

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

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import base.common.util.prefs.ChapterCache;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ReaderActivityTest {
    /**
     * Replaced for every test by setUp; all balances and user data the tests check are read from
     * it through data().
     */
    private StubServer server;
    private Application app;
    /**
     * Holds mixed types: download status values from DownloadStatusEvent and book ids from
     * BookAddedEvent. It only fills while the test is registered, so tests register right before
     * the action and unregister after.
     */
    private final List<Object> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ZSReaderSDK.init(app, "", "");
        server = StubBackend.start();
        // Runs after the server is up, so every test starts with no chapters, tocs or keys left
        // behind by an earlier test.
        clearStorage();
    }

    /** The storage root is fixed at the JVM's first test, so earlier tests' chapters, tocs and keys stay there. */
    static void clearStorage() {
        // Only these two folders are removed; anything else under the storage root survives
        // between tests.
        ChapterCache.deleteDirectory(AppConstants.externalRoot + "/MGYUEDU");
        ChapterCache.deleteDirectory(AppConstants.externalRoot + "/DianZiShu");
    }

    @After
    public void tearDown() throws InterruptedException {
        // Logging out first keeps the next test from starting logged in. Waiting for background
        // work before stopping the server lets requests still in flight from the test finish
        // against a live backend.
        UserManager.clearLogin();
        Wait.forBackgroundWork();
        server.stop();
    }

    /** The reader of a book not on the shelf, as the detail page leaves it (the book info set). */
    static ActivityController<ReaderActivity> openBook(String bookId) throws Exception {
        // The book info must be set on the SDK before the activity is built, as the detail page
        // does; the reader reads it from there instead of the intent.
        ZSReaderSDK.get().setBookInfo(ApiClient.getApi().getBookInfo(bookId));
        Intent intent = ReaderActivity.createIntent(RuntimeEnvironment.getApplication(), null, bookId, null, null,
                false, false, false, false, false, null);
        // setup() runs the activity through create, start and resume; loaded then blocks until the
        // first page exists.
        return loaded(Robolectric.buildActivity(ReaderActivity.class, intent).setup());
    }

    static ActivityController<ReaderActivity> loaded(ActivityController<ReaderActivity> controller) throws Exception {
        ReaderActivity activity = controller.get();
        // Content loads in the background, so a finished lifecycle is not enough: the wait ends
        // only once readState is 1 and a current page has been laid out.
        Wait.until(() -> activity.readState == 1 && activity.currentPage() != null);
        return controller;
    }

    /**
     * The chapter index is the zero-based index the page reports, so a record made with index 1
     * opens at chapter 1.
     */
    static void waitForChapter(ReaderActivity activity, int chapter) throws Exception {
        Wait.until(() -> activity.readState == 1 && activity.currentPage() != null
                && activity.currentPage().getChapterIndex() == chapter);
    }

    /**
     * Sends a down and an up at the same point 50 ms apart, so the pager sees a tap rather than a
     * drag. The x position decides the action: 90% of the width turns forward, the centre opens
     * the menu.
     */
    static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    static String text(Activity activity, int id) {
        // Throws if the id is missing or is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void bookOpensAtItsReadRecordAndKeepsThePlaceOnLeaving() throws Exception {
        // The record points at chapter index 1 of toc-b1, which the reader must open instead of
        // the first chapter.
        BookReadRecord record = BookReadRecord.create(ApiClient.getApi().getBookInfo("b1"), "toc-b1", "vip.bookapp.example",
                "第二章 渡口", 1, 0, 9);
        Activity detail = Robolectric.setupActivity(Activity.class);
        new ReaderLauncher(detail, false, false, false).openFromRecord(record);
        // The reader is built from the exact intent the launcher started, so the launcher's extras
        // are what get tested.
        ActivityController<ReaderActivity> controller = loaded(Robolectric.buildActivity(ReaderActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup());
        ReaderActivity activity = controller.get();

        assertEquals(1, activity.currentPage().getChapterIndex());
        assertTrue(activity.currentPage().getDefaultText().contains("渡口的船夫问他去哪里"));
        // Chapter text is indented with two ideographic spaces (U+3000) at the start of each
        // paragraph.
        assertTrue(activity.currentPage().getDefaultText().startsWith("\u3000\u3000"));
        assertNotNull(ChapterCache.get("b1", "toc-b1", "newtoc"));
        // The activity and the SDK must share one reader instance.
        assertSame(activity.reader, ZSReaderSDK.get().getReader());

        // Scrolling back one page from the start of chapter 1 crosses into chapter 0.
        activity.scrollToPage(-1, false);
        waitForChapter(activity, 0);
        // The place is written on pause, so the toc record is read only after pause().
        controller.pause();
        assertEquals(0, TocReadRecord.get("toc-b1").getChapterIndex());

        ReaderActivity notShelved = openBook("b8").get();
        EventBus.getInstance().register(this);
        // Leaving a book that is not on the shelf asks first. The positive button adds it, and
        // idling the main looper delivers the posted BookAddedEvent before unregistering.
        notShelved.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        EventBus.getInstance().unregister(this);
        assertNotNull(BookReadRecord.getOnShelf("b8"));
        assertEquals("b8", events.get(0));
    }

    @Test
    public void pagesTurnByTapVolumeKeysAndInTheVerticalMode() throws Exception {
        // Both preferences are set before opening, so the activity reads them at start.
        ChapterCache.putBoolean(app, "flip_on_screen_click", true);
        ChapterCache.putBoolean(app, "volume_keys_flip", true);
        ReaderActivity activity = openBook("b8").get();
        PagerWidget pager = activity.pagerWidget;

        tap(pager, pager.getWidth() * 0.9f, pager.getHeight() / 2f);
        waitForChapter(activity, 1);
        // With volume_keys_flip on, volume up goes back one page, here back into chapter 0.
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        waitForChapter(activity, 0);
        tap(pager, pager.getWidth() / 2f, pager.getHeight() / 2f);
        assertEquals(View.VISIBLE, activity.menuLayout.getVisibility());
        // While the menu is open, back closes the menu instead of leaving the reader.
        activity.onBackPressed();
        assertEquals(View.GONE, activity.menuLayout.getVisibility());

        FontChangedEvent vertical = new FontChangedEvent();
        vertical.setPageMode("vertical");
        // Posting a page-mode change rebuilds the page view as a VerticalPagerWidget and hides the
        // horizontal pager; the wait covers the reload that follows.
        EventBus.getInstance().post(vertical);
        waitForChapter(activity, 0);
        assertTrue(activity.viewPager instanceof VerticalPagerWidget);
        assertEquals(View.GONE, pager.getVisibility());
        // Volume down moves forward in the vertical mode too.
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        waitForChapter(activity, 1);
    }

    @Test
    public void menuChangesTheLookOpensTheContentsAndAsksLoginForCaching() throws Exception {
        ReaderActivity activity = openBook("b1").get();
        activity.openMenu();
        activity.findViewById(R.id.read_opt_setting).performClick();
        assertTrue(activity.optionWidget.isWidgetShown());
        activity.findViewById(R.id.btn_increase).performClick();
        // One step up from the default leaves index 3 in the preferences and the matching size
        // label on screen.
        assertEquals(3, ChapterCache.getInt(app, "reader_font_size_index", 0));
        assertEquals("四号", text(activity, R.id.tv_text_size));
        activity.findViewById(R.id.reader_set_bg_3).performClick();
        assertEquals(3, activity.settings.getBackgroundStyle());
        // Night mode is stored both in the reader settings and in UserManager.
        activity.findViewById(R.id.read_opt_night).performClick();
        assertTrue(activity.settings.isNightMode() && UserManager.isNightMode(app));

        activity.findViewById(R.id.read_opt_toc).performClick();
        // The contents dialog is a fragment added through a transaction, so the looper must run
        // before it can be found by tag.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("ReaderTocDialog"));

        // No user is logged in here, so caching starts the login activity instead of downloading.
        activity.findViewById(R.id.reader_download).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(ImgoLoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.sendFeedback("排版错乱");
        // Feedback goes to the server in the background; the test waits for the toast that
        // confirms it.
        Wait.until(() -> "反馈已提交，谢谢".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    @Subscribe
    public void onDownloadStatus(DownloadStatusEvent event) {
        events.add(event.getStatus());
    }

    @Subscribe
    public void onBookAdded(BookAddedEvent event) {
        events.add(event.getBookId());
    }

    @Test
    public void wholeBookCacheFromTheDetailPageDownloadsAShelfBookAndReportsItsStatus() throws Exception {
        ReaderScreensTest.login();
        BookInfo book = ApiClient.getApi().getBookInfo("b8");
        // Creating the record puts b8 on the shelf before the reader opens.
        BookReadRecord.create(book, "toc-b8", "vip.bookapp.example", "第一篇", 0, 0, 9);
        ZSReaderSDK.get().setBookInfo(book);
        EventBus.getInstance().register(this);
        // The only change from openBook's intent is the fifth boolean set to true, which starts
        // the download as the reader opens.
        loaded(Robolectric.buildActivity(ReaderActivity.class, ReaderActivity.createIntent(app, null, "b8", null, null,
                false, false, false, false, true, null)).setup());
        // The wait ends when status 3 arrives; the first status received must be 2, and all 61
        // chapters of toc-b8 must be in the cache.
        Wait.until(() -> events.contains(3));
        EventBus.getInstance().unregister(this);
        assertEquals(2, events.get(0));
        assertEquals(61, ChapterCache.listChapters("b8", "toc-b8").size());
    }

    @Test
    public void cacheFromTheMenuDownloadsABookNotOnTheShelf() throws Exception {
        // Logged in, so the menu button downloads instead of asking for login, even though b8 is
        // not on the shelf.
        ReaderScreensTest.login();
        ReaderActivity activity = openBook("b8").get();
        activity.openMenu();
        activity.findViewById(R.id.reader_download).performClick();
        Wait.until(() -> ChapterCache.listChapters("b8", "toc-b8").size() == 61);
    }

    @Test
    public void autoReadTurnsOnAndTheReadingTimeEarnsTheReward() throws Exception {
        // Clearing the cached parameters and their update time forces a new fetch, and the wait
        // confirms that read_packet_id arrived from the stub.
        OnlineParamTask.onlineParams.clear();
        OnlineParamTask.lastUpdateTime = null;
        Wait.until(() -> "read-30min".equals(UmengEvents.getOnlineParam(app, "read_packet_id")));
        ReaderScreensTest.login();
        ReaderActivity activity = openBook("b8").get();

        // Set before the button is clicked, so auto read starts at this speed.
        ChapterCache.putInt(app, "auto_read_speed", 5);
        activity.findViewById(R.id.image_reader_auto).performClick();
        assertTrue(activity.autoTurn);
        assertEquals(1, activity.readMode);
        // Advances the main looper clock by six seconds so the auto-turn timer fires and moves the
        // page on.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
        Wait.until(() -> activity.currentPage() != null && activity.currentPage().getChapterIndex() >= 1);
        // A tap during auto read opens the auto-read panel instead of turning the page.
        tap(activity.pagerWidget, 10, 10);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.reader_auto_panel).getVisibility());
        activity.findViewById(R.id.reader_auto_exit).performClick();
        assertEquals(0, activity.readMode);
        assertFalse(activity.autoTurn);

        ChapterCache.putLong(app, "user_has_read_time", 1L);
        // A start time one hour back makes the stored reading time count toward the reward;
        // running the task credits 10 vouchers, so the server balance is checked at 110.
        ChapterCache.putLong(app, "reader_packet_start_time", System.currentTimeMillis() - 3600_000L);
        new ReadPacketTask(activity).run();
        Wait.until(() -> "阅读奖励：10书券".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertEquals(110, server.data().user("u1").voucherBalance);
        assertEquals(activity.totalReadTime, ChapterCache.getLong(app, "user_has_read_time", 0L));
    }

    @Test
    public void lastPageOfTheBookLeadsToTheEndPage() throws Exception {
        ReaderActivity activity = openBook("b8").get();
        // The jump goes to chapter 59, and loading the chapter after it starts the end page
        // instead of another chapter.
        activity.openChapter(59, 0, false);
        waitForChapter(activity, 59);
        activity.loadNextChapter();
        Intent end = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReaderSlideEndPageActivity.class.getName(), end.getComponent().getClassName());
        ReaderSlideEndPageActivity page = Robolectric.buildActivity(ReaderSlideEndPageActivity.class, end).setup().get();
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) page.findViewById(R.id.reader_end_pager);
        // The end page fills its pager in the background, so the adapter may be null right after
        // setup.
        Wait.until(() -> pager.getAdapter() != null);
        assertTrue(pager.getAdapter().getCount() > 0);
    }

    @Test
    public void localTextFileIsReadChapterByChapter() throws Exception {
        File file = new File(app.getFilesDir(), "local.txt");
        // Five lines with two chapter headings. The text before the first heading becomes its own
        // chapter, which gives 3 chapters in all.
        Files.write(file.toPath(), "序言一段。\n第一章 开始\n山路很长。\n第二章 结束\n海很近。\n".getBytes(StandardCharsets.UTF_8));
        Intent intent = new Intent("com.nornevia.yuedu.ACTION_READ_TXT").putExtra("file_name", file.getPath());
        // Confirms the manifest maps this action to ReaderActivity, so outside apps can open text
        // files.
        assertEquals(ReaderActivity.class.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        ReaderActivity activity = loaded(Robolectric.buildActivity(ReaderActivity.class, intent).setup()).get();

        assertEquals(3, activity.reader.getChapterCount());
        assertTrue(activity.currentPage().getDefaultText().contains("序言一段"));
        activity.loadNextChapter();
        waitForChapter(activity, 1);
        // The heading line becomes the chapter title.
        assertEquals("第一章 开始", activity.currentPage().getChapter().getTitle());
        assertTrue(activity.currentPage().getDefaultText().contains("山路很长"));
    }

    @Test
    public void failedContentsShowTheErrorPageAndTheFilterKeepsText() throws Exception {
        ZSReaderSDK.get().setBookInfo(ApiClient.getApi().getBookInfo("b1"));
        ReaderActivity activity = loaded(Robolectric.buildActivity(ReaderActivity.class, ReaderActivity.createIntent(app, null,
                "b1", "toc-gone", null, false, false, false, false, false, null)).setup()).get();
        assertFalse(activity.currentPage().isTextPage());
        assertEquals(-4, activity.currentPage().getChapter().getStatus());
        assertEquals(View.VISIBLE, activity.pageBinders[0].getView().findViewById(R.id.reader_page_error).getVisibility());

        OnlineParamTask.onlineParams.put("adtxt_filter", "");
        // formatContent indents the paragraph with two U+3000 characters and ends it with a
        // newline.
        assertEquals("\u3000\u3000正文\n", com.sollalix.zhuishushenqi.util.ChapterTextFormatter.formatContent("正文"));
    }
}
