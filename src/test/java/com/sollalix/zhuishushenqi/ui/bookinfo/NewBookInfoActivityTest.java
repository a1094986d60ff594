/*
 * Tests the book info screen against the server: details, price states, adding to and removing
 * from the shelf, which reader opens, download status, the table of contents dialog, author and
 * related books, tags, monthly and share, and the night overlay. Activities are built through
 * start, which records each controller; tearDown ends them all before the background wait.
 * tearDown then clears the chapter cache and key files the tests write for b1 and b8, logs out,
 * and stops the server unless a test already has. open waits until the toc container is enabled
 * and a price document has arrived, which is when the page is ready to check.
 */
package com.sollalix.zhuishushenqi.ui.bookinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvenor.loginlib.entity.UserInfoLite;
import com.google.gson.Gson;
import com.peltario.epubreader.activity.CoreReaderActivity;
import com.sollalix.zhuishushenqi.AppConstants;
import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.db.BookReadRecord;
import com.sollalix.zhuishushenqi.db.ReadHistory;
import com.sollalix.zhuishushenqi.event.DownloadStatusEvent;
import com.sollalix.zhuishushenqi.event.EventBus;
import com.sollalix.zhuishushenqi.model.BookInfo;
import com.sollalix.zhuishushenqi.reader.ReaderActivity;
import com.sollalix.zhuishushenqi.reader.cartoon.CartoonReaderActivity;
import com.sollalix.zhuishushenqi.testing.StubBackend;
import com.sollalix.zhuishushenqi.testing.Wait;
import com.sollalix.zhuishushenqi.ui.AuthorBooksActivity;
import com.sollalix.zhuishushenqi.ui.BookTagListActivity;
import com.sollalix.zhuishushenqi.ui.RelateBookListActivity;
import com.sollalix.zhuishushenqi.ui.user.AuthLoginActivity;
import com.sollalix.zhuishushenqi.util.AppUtil;
import com.sollalix.zhuishushenqi.util.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import base.common.util.prefs.ChapterCache;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NewBookInfoActivityTest {
    private StubServer server;
    private Application app;
    /**
     * Every controller built by start, in order, so tearDown can pause, stop and destroy each one.
     */
    private final List<ActivityController<?>> pages = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = StubBackend.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws InterruptedException {
        // Pages are ended before the background wait, so the work their teardown starts is also
        // waited for.
        for (ActivityController<?> page : pages)
            page.pause().stop().destroy();
        Wait.forBackgroundWork();
        // The chapter cache and key store sit on the storage path fixed at the first test; leave them clean.
        ChapterCache.clearBookChapters(app, "b1");
        // Key files are named by book id. delete just returns false for one a test never wrote.
        new File(AppConstants.dianZiShuKeyDir, "b1").delete();
        new File(AppConstants.dianZiShuKeyDir, "b8").delete();
        UserManager.clearLogin();
        // A test that stopped the server itself sets it to null, so it is not stopped twice.
        if (server != null)
            server.stop();
    }

    /** Opens the page as the app does and waits for the book, its price and its toc summary. */
    private NewBookInfoActivity open(String bookId) throws InterruptedException {
        // newIntent builds the same intent the app uses, and start checks that it names this
        // screen.
        NewBookInfoActivity activity = start(NewBookInfoActivity.class, NewBookInfoActivity.newIntent(app, bookId));
        // Both conditions are needed: the toc summary enables the container, and priceDoc stays
        // null until the price answer is read.
        Wait.until(() -> activity.tocContainer.isEnabled() && activity.priceDoc != null);
        return activity;
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // The class is checked before building, so an intent for the wrong screen fails here
        // rather than in a later check.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> page = Robolectric.buildActivity(type, intent).setup();
        pages.add(page);
        return page.get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Clicks once the page's double-click guard lets a click through again. */
    private static void click(View view) {
        // Advances the main looper's clock a second at a time until ChapterCache.canClick allows a
        // click, then one second more, so clicks made in quick succession are not dropped by the
        // guard.
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        } while (!ChapterCache.canClick());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
    }

    private static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Scrolls to the end of the page, where the author's and related books attach, and waits for count books in the frame. */
    private static ViewGroup scrolledToBooks(Activity activity, int frame, int count) throws InterruptedException {
        // A y of 100000 is past any content, and a ScrollView clamps it to the end of the page.
        activity.findViewById(R.id.main_scroll_view).scrollTo(0, 100000);
        ViewGroup books = (ViewGroup) activity.findViewById(frame);
        // The inner books container may not exist yet, so its presence is checked before its child
        // count.
        Wait.until(() -> books.findViewById(R.id.books) != null
                && ((ViewGroup) books.findViewById(R.id.books)).getChildCount() == count);
        return books;
    }

    private static ListView list(Activity activity, int count) throws InterruptedException {
        ListView list = (ListView) activity.findViewById(R.id.book_list);
        // The adapter's rows come from the server, so the list is usable only once it holds count
        // rows.
        Wait.until(() -> list.getAdapter().getCount() == count);
        return list;
    }

    @Test
    public void pageShowsTheBookItsPriceAndTocSummary() throws Exception {
        NewBookInfoActivity activity = open("b1");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.content_root).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.loading_and_error_container).getVisibility());
        assertEquals("山海行记", text(activity, R.id.book_title));
        assertEquals("玄幻", text(activity, R.id.book_type));
        assertEquals("开通VIP 免费阅读本书 >", text(activity, R.id.tv_open_monthly));
        // b1 has four chapters, which gives the count "共4章" and an update line naming the fourth
        // chapter.
        assertEquals("共4章", text(activity, R.id.chapter_count));
        assertEquals("更新至第四章 夜雨", text(activity, R.id.chapter_update));
        assertEquals("连载中", text(activity, R.id.toc_chapter_title));
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.tags_layout)).getChildCount());
    }

    @Test
    public void priceStatesFollowTheServersPrice() throws Exception {
        // The server gives each id its own price: b8 is free, b2 is free for a limited time, and
        // b7 is discounted, shown as "限时 8.0 折" with its price in book coins.
        assertEquals("免费", text(open("b8"), R.id.tv_book_state));
        assertEquals("限时免费", text(open("b2"), R.id.tv_book_state));
        NewBookInfoActivity discounted = open("b7");
        assertEquals("限时 8.0 折", text(discounted, R.id.tv_book_state));
        assertEquals("16书币", text(discounted, R.id.book_price));
    }

    @Test
    public void unknownBookShowsTheErrorAndRetryAsksAgain() throws Exception {
        // The server has no book "zz", so the retry button shows and the content stays hidden.
        NewBookInfoActivity activity = start(NewBookInfoActivity.class, NewBookInfoActivity.newIntent(app, "zz"));
        View retry = activity.findViewById(R.id.load_error_hint_btn);
        Wait.until(() -> retry.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.content_root).getVisibility());
        // Retry hides the button while it asks again, and the repeated failure shows it once more.
        click(retry);
        assertEquals(View.GONE, retry.getVisibility());
        Wait.until(() -> retry.getVisibility() == View.VISIBLE);
    }

    @Test
    public void addAndRemoveTheBookFromTheShelf() throws Exception {
        NewBookInfoActivity activity = open("b1");
        click(activity.findViewById(R.id.book_detail_info_add));
        assertNotNull(BookReadRecord.getOnShelf("b1"));
        assertEquals("已将《山海行记》加入书架", ShadowToast.getTextOfLatestToast());
        // The label changes after the add has been handled, so it is waited for; the toast and the
        // record are already there.
        Wait.until(() -> "不追了".equals(text(activity, R.id.book_detail_info_add_text)));
        // Adding to the shelf must leave the same two tags.
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.tags_layout)).getChildCount());

        // A second click on the same button removes the book, and the label goes back at once.
        click(activity.findViewById(R.id.book_detail_info_add));
        assertNull(BookReadRecord.get("b1"));
        assertEquals("已将《山海行记》移出书架", ShadowToast.getTextOfLatestToast());
        assertEquals("加入书架", text(activity, R.id.book_detail_info_add_text));
    }

    @Test
    public void fullShelfTakesNoMoreBooks() throws Exception {
        // 300 bare records are enough for the shelf to count as full, so adding b1 is refused with
        // the full-shelf toast.
        for (int i = 0; i < 300; i++)
            BookReadRecord.create(new Gson().fromJson("{\"_id\":\"x" + i + "\"}", BookInfo.class));
        NewBookInfoActivity activity = open("b1");
        click(activity.findViewById(R.id.book_detail_info_add));
        assertNull(BookReadRecord.get("b1"));
        assertEquals("书架已满，请先整理书架", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void readButtonOpensTheReaderThatFitsTheBook() throws Exception {
        NewBookInfoActivity text = open("b1");
        // For a text book the read button starts ReaderActivity with the id, and records a read
        // history entry for the book.
        click(text.findViewById(R.id.book_detail_info_search));
        Intent reader = started(text);
        assertEquals(ReaderActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals("b1", reader.getStringExtra("bookId"));
        assertNotNull(ReadHistory.HistoryStore.find("b1"));

        // Books b5 and b6 open the epub reader and the comic reader; each started intent is
        // checked on its own page.
        NewBookInfoActivity epub = open("b5");
        click(epub.findViewById(R.id.book_detail_info_search));
        assertEquals(CoreReaderActivity.class.getName(), started(epub).getComponent().getClassName());
        NewBookInfoActivity comic = open("b6");
        click(comic.findViewById(R.id.book_detail_info_search));
        assertEquals(CartoonReaderActivity.class.getName(), started(comic).getComponent().getClassName());
    }

    @Test
    public void cacheButtonHandsTheBookToTheReaderAndFollowsItsDownload() throws Exception {
        NewBookInfoActivity activity = open("b1");
        // The cache button starts the reader with fromShelf set to true.
        click(activity.findViewById(R.id.book_detail_info_download));
        assertTrue(started(activity).getBooleanExtra("fromShelf", false));

        // Status 2 for b1 shows "下载中..." and disables the button. An event for b2 changes nothing,
        // and status 3 for b1 brings back "下载".
        EventBus.getInstance().post(new DownloadStatusEvent("b1", 2));
        assertEquals("下载中...", text(activity, R.id.book_detail_info_download_text));
        assertFalse(activity.findViewById(R.id.book_detail_info_download).isEnabled());
        EventBus.getInstance().post(new DownloadStatusEvent("b2", 3));
        assertEquals("下载中...", text(activity, R.id.book_detail_info_download_text));
        EventBus.getInstance().post(new DownloadStatusEvent("b1", 3));
        assertEquals("下载", text(activity, R.id.book_detail_info_download_text));
    }

    @Test
    public void tocMarksCurrentCachedAndLockedChaptersAndOpensThePickedOne() throws Exception {
        UserInfoLite user = new UserInfoLite();
        user.ticket = "token-u1";
        user.uuid = "u1";
        // Logging in as u1 lets the purchase recorded below for chapter 2 of b1 count for this
        // user.
        UserManager.login(user);
        server.data().buy(server.data().user("u1"), server.data().book("b1"), Collections.singletonList(2), false);
        // With storage mounted, the content stored under chapter 1's cache key makes row 1 show
        // the cached mark.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ChapterCache.put("b1", "toc-b1", AppUtil.getCacheKey("http://vip.bookapp.example/chapter/b1/1"), "cached");
        NewBookInfoActivity activity = open("b1");
        click(activity.tocContainer);
        Wait.until(() -> activity.getFragmentManager().findFragmentByTag("NewBookInfoTocDialog") != null);
        NewBookInfoTocDialog dialog = (NewBookInfoTocDialog) activity.getFragmentManager().findFragmentByTag("NewBookInfoTocDialog");
        Wait.until(() -> dialog.tocList.getAdapter().getCount() == 4);
        // The dialog's list is measured and laid out by hand at 480x800, so that getChildAt
        // returns real rows.
        dialog.tocList.measure(0, 0);
        dialog.tocList.layout(0, 0, 480, 800);
        View current = dialog.tocList.getChildAt(0);
        // Row 0, the current chapter, is drawn in #F06000.
        assertEquals(Color.parseColor("#F06000"), ((TextView) current.findViewById(R.id.tv_title_2)).getCurrentTextColor());
        assertEquals(View.VISIBLE, dialog.tocList.getChildAt(1).findViewById(R.id.iv_chapter_cache_2).getVisibility());
        // Row 2, the bought chapter, hides the mark that row 3 shows.
        assertEquals(View.GONE, dialog.tocList.getChildAt(2).findViewById(R.id.iv_readable_2).getVisibility());
        assertEquals(View.VISIBLE, dialog.tocList.getChildAt(3).findViewById(R.id.iv_readable_2).getVisibility());
        // Four chapters are too few for the fast scroll bar; the 60 chapters of b8 in the next
        // test show it, with a max of 60.
        assertEquals(View.GONE, dialog.progressSeek.getVisibility());

        // Clicking row 3 stores chapter 3 as the last one read and starts the reader.
        dialog.tocList.performItemClick(dialog.tocList.getChildAt(3), 3, 3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, ReadHistory.HistoryStore.find("b1").getLast_Chapter());
        assertEquals(ReaderActivity.class.getName(), started(activity).getComponent().getClassName());
    }

    @Test
    public void longTocGetsTheFastScrollBar() throws Exception {
        NewBookInfoActivity activity = open("b8");
        click(activity.tocContainer);
        Wait.until(() -> activity.getFragmentManager().findFragmentByTag("NewBookInfoTocDialog") != null);
        NewBookInfoTocDialog dialog = (NewBookInfoTocDialog) activity.getFragmentManager().findFragmentByTag("NewBookInfoTocDialog");
        Wait.until(() -> dialog.tocList.getAdapter().getCount() == 60);
        assertEquals(View.VISIBLE, dialog.progressSeek.getVisibility());
        assertEquals(60, dialog.progressSeek.getMax());
    }

    @Test
    public void backRightAfterTappingTheTocLeavesThePageWithoutACrash() throws Exception {
        NewBookInfoActivity activity = open("b8");
        // Keys fetched on an earlier visit, so the tap shows the toc at once.
        ChapterCache.saveChapterKeys("b8", new HashMap<>());
        // With the keys already saved the toc opens at once. Back is pressed right after, before
        // the dialog has built its list.
        click(activity.tocContainer);
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        NewBookInfoTocDialog dialog = (NewBookInfoTocDialog) activity.getFragmentManager().findFragmentByTag("NewBookInfoTocDialog");
        // The dialog fragment is still found, but its list was never set, and that is all the page
        // left behind.
        assertNull(dialog.tocList);
    }

    @Test
    public void authorsOtherBooksAndTheirListScreen() throws Exception {
        NewBookInfoActivity activity = open("b1");
        // Two of b1's author's other books show on the page; the author list screen holds three,
        // and its row 1 is b7.
        scrolledToBooks(activity, R.id.content_frame_author_other_books, 2);

        click(activity.findViewById(R.id.book_author));
        AuthorBooksActivity authorList = start(AuthorBooksActivity.class, started(activity));
        ListView list = list(authorList, 3);
        list.performItemClick(null, 1, 1);
        assertEquals("b7", started(authorList).getStringExtra("book_id"));
    }

    @Test
    public void relatedBooksAndTheirListScreen() throws Exception {
        NewBookInfoActivity activity = open("b1");
        ViewGroup related = scrolledToBooks(activity, R.id.content_frame_recommend, 4);
        // "more" opens the related list screen. Its first of five rows is b7, opened with
        // open_type 1; -1 is only the default for a missing extra.
        related.findViewById(R.id.more).performClick();
        RelateBookListActivity relatedList = start(RelateBookListActivity.class, started(activity));
        list(relatedList, 5).performItemClick(null, 0, 0);
        Intent book = started(relatedList);
        assertEquals("b7", book.getStringExtra("book_id"));
        assertEquals(1, book.getIntExtra("open_type", -1));
    }

    @Test
    public void tagOpensTheTagsBookListAndItsErrorOffersRetry() throws Exception {
        NewBookInfoActivity activity = open("b1");
        ((ViewGroup) activity.findViewById(R.id.tags_layout)).getChildAt(0).performClick();
        Intent tagIntent = started(activity);
        // The tag screen loads two books; the same intent is used again after the server is gone.
        list(start(BookTagListActivity.class, tagIntent), 2);

        server.stop();
        // Setting the field to null tells tearDown not to stop the server again.
        server = null;
        BookTagListActivity failed = start(BookTagListActivity.class, tagIntent);
        // Without a server the list fails and shows its retry text.
        Wait.until(() -> "加载失败，点击重试".equals(text(failed, R.id.tv_error)));
    }

    @Test
    public void monthlyAsksALoggedOutUserToLogInAndShareReportsTheResult() throws Exception {
        NewBookInfoActivity activity = open("b1");
        // Logged out, the monthly button opens the login screen.
        click(activity.findViewById(R.id.tv_open_monthly));
        assertEquals(AuthLoginActivity.class.getName(), started(activity).getComponent().getClassName());

        // The toast count is taken first, so that picking item 3 in the share dialog can be shown
        // to add exactly one toast.
        int toasts = ShadowToast.shownToastCount();
        click(activity.findViewById(R.id.rl_share_container));
        AlertDialog channels = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(channels).clickOnItem(3);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
    }

    @Test
    public void themeBroadcastLaysTheNightOverlayOverThePage() throws Exception {
        NewBookInfoActivity activity = open("b1");
        // Counts the views attached to the window manager before the theme changes.
        int views = windowViews(activity);
        // The broadcast carries no value, so the night flag is written to the default preferences
        // before it is sent.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("customer_night_theme", true).commit();
        app.sendBroadcast(new Intent("broadcastOnThemeChanged"));
        shadowOf(Looper.getMainLooper()).idle();
        // Night on adds one window view for the overlay, and night off removes it again.
        assertEquals(views + 1, windowViews(activity));
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("customer_night_theme", false).commit();
        app.sendBroadcast(new Intent("broadcastOnThemeChanged"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(views, windowViews(activity));
    }

    private static int windowViews(Activity activity) {
        // Robolectric's shadow of the window manager lists the views added to it.
        return ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews().size();
    }
}
