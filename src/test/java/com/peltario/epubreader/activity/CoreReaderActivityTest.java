/*
 * Robolectric tests open the EPUB reader activity on book b5, served by a stub backend. They check
 * chapter loading, a restored reading position, buying a paid chapter, the recharge offer, night
 * mode, and the contents list. setUp empties the chapter cache and starts the backend, so each
 * test downloads its chapters afresh. tearDown winds down any started activity, signs out and
 * waits for background work before stopping the server.
 */
package com.peltario.epubreader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvenor.loginlib.entity.UserInfoLite;
import com.peltario.epubreader.image.UriImageSpan;
import com.peltario.epubreader.view.BookView;
import com.peltario.epubreader.view.ReaderConfig;
import com.sdk.ReadingSession;
import com.sollalix.zhuishushenqi.AppConstants;
import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.db.TocReadRecord;
import com.sollalix.zhuishushenqi.engine.request.BookRequestManager;
import com.sollalix.zhuishushenqi.ui.ChargeActivity;
import com.sollalix.zhuishushenqi.testing.StubBackend;
import com.sollalix.zhuishushenqi.testing.Wait;
import com.sollalix.zhuishushenqi.util.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import base.common.util.prefs.ChapterCache;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CoreReaderActivityTest {
    private Application app;
    private StubServer server;
    private ActivityController<CoreReaderActivity> controller;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ZSReaderSDK.init(app, "", "");
        // Clearing cached chapters makes each test fetch from the stub again.
        ChapterCache.clearDirectory(AppConstants.externalRoot);
        server = StubBackend.start();
    }

    @After
    public void tearDown() throws InterruptedException {
        // controller is set only by tests that opened the reader, and its lifecycle ends before
        // the server stops.
        if (controller != null)
            controller.pause().stop().destroy();
        UserManager.clearLogin();
        Wait.forBackgroundWork();
        server.stop();
    }

    /** The EPUB book b5 as book detail opens it, shown at its first page. */
    private CoreReaderActivity open() throws Exception {
        Intent intent = new Intent(app, CoreReaderActivity.class).putExtra("bookId", "b5");
        controller = Robolectric.buildActivity(CoreReaderActivity.class, intent).setup();
        CoreReaderActivity activity = controller.get();
        BookView view = (BookView) activity.findViewById(com.peltario.epubreader.R.id.book_view);
        // Opening counts as done once the inner text view shows the known opening text of chapter
        // 0.
        Wait.until(() -> view.innerView.getText().toString().contains("春天的海是灰绿色的"));
        return activity;
    }

    private static void login() {
        UserInfoLite user = new UserInfoLite();
        user.ticket = "token-u1";
        user.uuid = "u1";
        UserManager.login(user);
    }

    private static void nextPage(CoreReaderActivity activity) {
        BookView view = (BookView) activity.findViewById(com.peltario.epubreader.R.id.book_view);
        // Calls ReaderConfig.onTap directly with a point just inside the right edge, without
        // sending touch events.
        ReaderConfig.getInstance().onTap(view.getWidth() - 1, view.getWidth());
    }

    private static void tap(BookView view, float x, float y) {
        long now = android.os.SystemClock.uptimeMillis();
        // A down and an up at one point, 50 ms apart, so the view sees a tap.
        view.innerView.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        view.innerView.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void opensTheBookAtItsFirstChapterAndKeepsPaidOnesForSignedInBuyers() throws Exception {
        CoreReaderActivity activity = open();

        assertEquals("春", ReaderConfig.getInstance().getTitle());
        assertEquals(0, ReadingSession.getInstance().getProgress().chapterIndex);
        // Opening downloaded chapter 0 to its cache file.
        assertTrue(BookRequestManager.chapterFile("b5", "toc-b5", "http://vip.bookapp.example/chapter/b5/0").isFile());
        // The open book's manifest lists the cover image, so the EPUB was parsed.
        assertTrue(ReaderConfig.getInstance().currentBook().manifest.containsKey("OEBPS/Images/cover.png"));

        // Without a login, turning past the free chapter brings up a sign-in dialog, and chapter 1
        // is never fetched.
        nextPage(activity);
        Dialog signIn = ShadowDialog.getLatestDialog();
        assertTrue(signIn.isShowing());
        assertFalse(BookRequestManager.chapterFile("b5", "toc-b5", "http://vip.bookapp.example/chapter/b5/1").exists());
    }

    /** Drawn as on a device, where scaling the image to under a pixel wide fails. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anImageTheChapterShrinksBelowAPixelIsLeftEmptyAndTheChapterStillOpens() throws Exception {
        // The appended style makes images 1 percent wide, which shrinks this chapter's image below
        // a pixel.
        server.data().book("b5").chapters.get(0).text += "<style>img { width: 1% }</style>";
        CoreReaderActivity activity = open();
        BookView view = (BookView) activity.findViewById(com.peltario.epubreader.R.id.book_view);
        Wait.until(() -> ((Spanned) view.innerView.getText()).getSpans(0, view.innerView.length(), UriImageSpan.class).length == 1);

        UriImageSpan image = ((Spanned) view.innerView.getText()).getSpans(0, view.innerView.length(), UriImageSpan.class)[0];
        // The image span is kept, but its drawable has empty bounds.
        assertTrue(image.getDrawable().getBounds().isEmpty());
        assertEquals(0, ReadingSession.getInstance().getProgress().chapterIndex);
    }

    @Test
    public void aFreeChapterSavedAsThePlaceReopensAtTheSavedPositionInIt() throws Exception {
        // With two free chapters, chapter 1 is readable without a login, so the saved place can
        // open directly.
        server.data().book("b5").freeChapters = 2;
        // Saves a reading place at chapter index 1, offset 5, which the reader must restore on
        // opening.
        TocReadRecord.create("b5", "toc-b5", null, "夏", 1, 5);
        Intent intent = new Intent(app, CoreReaderActivity.class).putExtra("bookId", "b5");
        controller = Robolectric.buildActivity(CoreReaderActivity.class, intent).setup();
        BookView view = (BookView) controller.get().findViewById(com.peltario.epubreader.R.id.book_view);
        Wait.until(() -> view.innerView.getText().toString().contains("夏天的海边全是人"));

        assertEquals(1, ReadingSession.getInstance().getProgress().chapterIndex);
        assertEquals(5, ReaderConfig.getInstance().currentOffset());
    }

    @Test
    public void theBuyPagePaysFromTheBalanceAndOpensTheChapterBought() throws Exception {
        login();
        CoreReaderActivity activity = open();
        nextPage(activity);
        // 30 is the total the buy page shows for the chapter on sale; the wait ensures the price
        // has loaded before pay is clicked.
        Wait.until(() -> "30".equals(((TextView) activity.findViewById(R.id.epub_buy_total_price)).getText().toString()));
        activity.findViewById(R.id.epub_new_buy_config_pay_btn).performClick();

        BookView view = (BookView) activity.findViewById(com.peltario.epubreader.R.id.book_view);
        Wait.until(() -> view.innerView.getText().toString().contains("夏天的海边全是人"));
        assertEquals(70, server.data().user("u1").voucherBalance);
        assertTrue(ChapterCache.loadNormalChapterKeys("b5").containsKey(2));
        assertEquals(1, ReadingSession.getInstance().getProgress().chapterIndex);
    }

    @Test
    public void whenTheMoneyIsShortTheBuyPageOffersARechargeAndSellsNothing() throws Exception {
        // No balance and only 10 in vouchers is too little for the chapter, so the pay button
        // turns into the recharge offer.
        server.data().user("u1").balance = 0;
        server.data().user("u1").voucherBalance = 10;
        login();
        CoreReaderActivity activity = open();
        nextPage(activity);
        Button pay = (Button) activity.findViewById(R.id.epub_new_buy_config_pay_btn);
        Wait.until(() -> app.getString(R.string.no_money_str).equals(pay.getText().toString()));
        pay.performClick();
        // The recharge page starts by intent, and the test waits until Robolectric has recorded
        // it.
        Wait.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(ChargeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The stub still denies chapter 1 to this user, so nothing was sold.
        assertFalse(server.data().canRead(server.data().user("u1"), server.data().book("b5"), 1));
    }

    @Test
    public void theMenuTurnsNightOnAndItsContentsListTheChaptersWithLocks() throws Exception {
        CoreReaderActivity activity = open();
        BookView view = (BookView) activity.findViewById(com.peltario.epubreader.R.id.book_view);
        ReaderConfig config = ReaderConfig.getInstance();
        // A tap in the middle of the page opens the reader menu.
        tap(view, view.getWidth() / 2f, view.getHeight() / 2f);
        activity.findViewById(R.id.read_opt_night).performClick();
        // Night mode is both stored in the preferences and applied to the config.
        assertTrue(ChapterCache.getBoolean(app, "night_mode", false));
        assertEquals(com.sdk.EpubReaderManager.ThemeMode.Night, config.getThemeMode());
        activity.findViewById(R.id.read_opt_toc).performClick();
        // The contents dialog is added asynchronously, so the test waits for its fragment by tag.
        Wait.until(() -> activity.getFragmentManager().findFragmentByTag("ReaderTocDialog") != null);
        View dialogView = activity.getFragmentManager().findFragmentByTag("ReaderTocDialog").getView();
        ListView list = (ListView) dialogView.findViewById(R.id.dialog_toc_list_2);
        // Three chapters are listed; row 2, a paid chapter, shows the lock icon, while free row 0
        // hides it.
        assertEquals(3, list.getAdapter().getCount());
        View paid = list.getAdapter().getView(2, null, list);
        assertEquals(View.VISIBLE, paid.findViewById(R.id.iv_readable_2).getVisibility());
        assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.iv_readable_2).getVisibility());
    }
}
