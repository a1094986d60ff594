/*
 * Covers the book city and comics tabs of the home screen, which are web pages inside
 * BookCityWebViewFragment, and the native screens those pages reach. Each test starts a server,
 * prepares the home screen through HomeScreen, and opens a tab. The tests then drive the page's
 * WebViewClient and the JsBridge registered as ZssqAndroidApi directly, and check the intents that
 * home or the application starts. Other tests cover the H5 and ad web screens, and the channel
 * order screen whose changes make the book city rebuild its pages.
 */
package com.sollalix.zhuishushenqi.ui.bookcity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.db.BookCity.BookCityDao;
import com.sollalix.zhuishushenqi.model.LikeCate;
import com.sollalix.zhuishushenqi.model.NewUserAttribute;
import com.sollalix.zhuishushenqi.testing.HomeScreen;
import com.sollalix.zhuishushenqi.testing.StubBackend;
import com.sollalix.zhuishushenqi.testing.Wait;
import com.sollalix.zhuishushenqi.ui.AdWebViewActivity;
import com.sollalix.zhuishushenqi.ui.ChargeActivity;
import com.sollalix.zhuishushenqi.ui.JsBridge;
import com.sollalix.zhuishushenqi.ui.bookinfo.NewBookInfoActivity;
import com.sollalix.zhuishushenqi.ui.home.HomeActivity;
import com.sollalix.zhuishushenqi.ui.search.SearchActivity;
import com.sollalix.zhuishushenqi.ui.ugcbook.UGCDetailActivity;
import com.sollalix.zhuishushenqi.ui.user.H5BaseWebViewActivity;
import com.sollalix.zhuishushenqi.ui.user.ModifyUserInfoActivity;
import com.umeng.analytics.MobclickAgent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.URLEncoder;
import java.util.Arrays;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BookCityTest {
    private StubServer server;
    private Application app;
    /**
     * This is set only by page, so started() and the checks on home work only after a tab has been
     * opened.
     */
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        server = StubBackend.start();
        app = HomeScreen.prepare(server);
    }

    @After
    public void tearDown() throws InterruptedException {
        // The home screen is closed before the background wait, so work it started is among the
        // work the wait lets finish.
        HomeScreen.close();
        Wait.forBackgroundWork();
        server.stop();
    }

    /**
     * Opens home on the given tab and returns that tab's web page. Tab 2 has a single page, the
     * fragment tagged "homeTag2", and channel is ignored. On other tabs the channel pager is moved
     * to channel and the looper idled, and the adapter's fragment for that index is returned.
     */
    private BookCityWebViewFragment page(int tab, int channel) throws InterruptedException {
        home = HomeScreen.start(new Intent(app, HomeActivity.class).putExtra("home_tab_index", tab));
        if (tab == 2) {
            return (BookCityWebViewFragment) home.getSupportFragmentManager().findFragmentByTag("homeTag2");
        }
        ViewPager channels = (ViewPager) home.findViewById(R.id.bookcity_viewpager);
        channels.setCurrentItem(channel);
        shadowOf(Looper.getMainLooper()).idle();
        return (BookCityWebViewFragment) ((BookCityPagerAdapter) channels.getAdapter()).getItem(channel);
    }

    /**
     * This includes javascript: calls the app makes through loadUrl, which is how the page's
     * answers are checked below.
     */
    private static String loaded(BookCityWebViewFragment page) {
        return shadowOf(page.webView).getLastLoadedUrl();
    }

    /**
     * This consumes the intent, and it fails with a NullPointerException when home started
     * nothing.
     */
    private String started() {
        return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void bookCityTabShowsFiveChannelsAndRebuildsThemAfterSignIn() throws Exception {
        // Channel index 4 is the fifth and last channel, the VIP one.
        BookCityWebViewFragment page = page(1, 4);
        ViewGroup strip = (ViewGroup) ((ViewGroup) home.findViewById(R.id.bookcity_indicator)).getChildAt(0);
        assertEquals(5, strip.getChildCount());
        assertEquals("VIP", ((TextView) strip.getChildAt(4)).getText().toString());
        // Signed out, the VIP URL carries its id, platform, version and a t= parameter, but no
        // token.
        assertTrue(loaded(page).contains("/mangoread/vip.html?id=5a7815a5e2516170faa0d054&platform=android&version=1&t="));
        assertFalse(loaded(page).contains("token="));
        // Signing in rebuilds the channel pages, so the fragment at index 4 is fetched again
        // rather than reusing page.
        HomeScreen.logIn();
        ViewPager channels = (ViewPager) home.findViewById(R.id.bookcity_viewpager);
        BookCityWebViewFragment rebuilt = (BookCityWebViewFragment) ((BookCityPagerAdapter) channels.getAdapter()).getItem(4);
        // The rebuilt URL ends with the signed-in user's token, user id and gender.
        assertTrue(loaded(rebuilt).endsWith("&token=token-u1&userId=u1&gender=male"));

        // The search bar belongs to the book city tab fragment "homeTag1", not to a channel. The
        // search it opens is tagged with where it came from.
        home.getSupportFragmentManager().findFragmentByTag("homeTag1").getView().findViewById(R.id.bookcity_search_rl).performClick();
        Intent search = shadowOf(home).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("searchFromBookCity", search.getStringExtra("search_from_where"));
    }

    @Test
    public void comicsTabLoadsTheComicsPage() throws Exception {
        BookCityWebViewFragment page = page(2, 0);
        assertTrue(loaded(page).startsWith("https://h5.bookreader.example/mangoread/cartoon.html?id=5b7fc9f0535c163fbae6e877&platform=android"));
        // The comics page has its own search bar inside the fragment's view.
        page.getView().findViewById(R.id.bookcity_search_rl).performClick();
        assertEquals(SearchActivity.class.getName(), started());
    }

    @Test
    public void pageWithoutNetworkShowsTheErrorViewAndRetries() throws Exception {
        BookCityWebViewFragment page = page(1, 0);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored for the retry.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // With no active network, replaying onPageFinished makes the client hide the WebView and
        // show the error view.
        shadowOf(page.webView).getWebViewClient().onPageFinished(page.webView, loaded(page));
        View error = page.getView().findViewById(R.id.page_error);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.GONE, page.webView.getVisibility());
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // The network is back and a successful load's callbacks have been replayed, so the retry
        // click finds a working page.
        shadowOf(page.webView).performSuccessfulPageLoadClientCallbacks();
        error.performClick();
        // Idles so that the work posted by the retry click runs before visibility is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(View.VISIBLE, page.webView.getVisibility());
    }

    @Test
    public void pageUrlsReachTheAppThroughTheClient() throws Exception {
        // Sign-in comes first so that getUserInfo has a user to report.
        HomeScreen.logIn();
        BookCityWebViewFragment page = page(1, 0);
        WebView web = page.webView;
        BookCityWebViewClient client = (BookCityWebViewClient) shadowOf(web).getWebViewClient();
        client.shouldOverrideUrlLoading(web, "zssq://getUserInfo?type=user&callback=onUser");
        assertTrue(loaded(page).startsWith("javascript:onUser({nickname:\"reader\",avatar:\"/avatar/u1\""));

        // The part after "?" is URL-encoded JSON. pageType picks the screen and other fields
        // become extras; here mobile becomes phoneNumber.
        client.shouldOverrideUrlLoading(web, "zssq://native?" + URLEncoder.encode("{\"jumpType\":\"native\",\"pageType\":\"personalinfo\",\"mobile\":\"138\"}", "UTF-8"));
        Intent profile = shadowOf(home).getNextStartedActivity();
        assertEquals(ModifyUserInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("138", profile.getStringExtra("phoneNumber"));

        client.shouldOverrideUrlLoading(web, "zssq://native?" + URLEncoder.encode("{\"jumpType\":\"native\",\"pageType\":\"bookDetail\",\"id\":\"b1\"}", "UTF-8"));
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(NewBookInfoActivity.class.getName(), detail.getComponent().getClassName());
        // A book opened from the page is marked as coming from the book city.
        assertTrue(detail.getBooleanExtra("fromBookCity", false));

        // A jump of type webview opens H5BaseWebViewActivity with the title and with the link plus
        // an appended t= parameter.
        client.shouldOverrideUrlLoading(web, "zssq://jump?" + URLEncoder.encode("{\"jumpType\":\"webview\",\"title\":\"榜单\",\"link\":\"https://h5.example/rank.html\"}", "UTF-8"));
        Intent web2 = shadowOf(home).getNextStartedActivity();
        assertEquals(H5BaseWebViewActivity.class.getName(), web2.getComponent().getClassName());
        assertEquals("榜单", web2.getStringExtra("title"));
        assertTrue(web2.getStringExtra("url").startsWith("https://h5.example/rank.html?t="));

        shadowOf(web).setCanGoBack(true);
        // Plain https URLs, the share page included, return false so the WebView loads them
        // itself, and they start no screen.
        assertFalse(client.shouldOverrideUrlLoading(web, "https://h5.example/plain.html"));
        assertFalse(client.shouldOverrideUrlLoading(web, "https://h5.example/share.html"));
        assertNull(shadowOf(home).getNextStartedActivity());

        // One back press sends a down and an up event. With canGoBack set earlier, only one of the
        // two may call goBack, hence exactly one call.
        WebViewBackKeyListener backKey = new WebViewBackKeyListener(page);
        backKey.onKey(web, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        backKey.onKey(web, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
    }

    @Test
    public void bridgeJumpsSharesAndAnswersThePage() throws Exception {
        BookCityWebViewFragment page = page(1, 0);
        // This is the object the page sees as ZssqAndroidApi, called here as page script would
        // call it.
        JsBridge bridge = (JsBridge) shadowOf(page.webView).getJavascriptInterface("ZssqAndroidApi");
        // The second argument picks the target; for c-bookdetail the third argument is the book
        // id.
        bridge.toJump("k", "c-bookdetail", "b1", "", "");
        assertEquals(NewBookInfoActivity.class.getName(), started());
        // For c-channel the third argument is an encoded link, which AdWebViewActivity receives
        // decoded.
        bridge.toJump("k", "c-channel", URLEncoder.encode("https://h5.example/ch.html?a=1", "UTF-8"), "频道", "");
        Intent channel = shadowOf(home).getNextStartedActivity();
        assertEquals(AdWebViewActivity.class.getName(), channel.getComponent().getClassName());
        assertEquals("https://h5.example/ch.html?a=1", channel.getStringExtra("url"));

        bridge.toJump("k", "c-booklist", "l1", "", "");
        Intent bookList = shadowOf(home).getNextStartedActivity();
        assertEquals("l1", bookList.getStringExtra("book_id"));
        // The book-list intent is built into UGCDetailActivity so that its list, loaded from the
        // server, can be checked.
        UGCDetailActivity detail = Robolectric.buildActivity(UGCDetailActivity.class, bookList).setup().get();
        ListView books = (ListView) detail.findViewById(R.id.ugc_detail_list);
        // Waits for both adapter entries and for at least one laid-out child, because the word
        // count is read from a child view.
        Wait.until(() -> books.getAdapter().getCount() == 2 && books.getChildCount() > 0);
        TextView wordCount = (TextView) books.getChildAt(0).findViewById(R.id.message_textcount);
        assertEquals(View.VISIBLE, wordCount.getVisibility());
        assertFalse(wordCount.getText().toString().isEmpty());

        bridge.shareWeibo("title", "content", "https://h5.example/s");
        // The share result comes back to the page later, as a ZssqJsApiOnShared call.
        // String.valueOf turns a still-null URL into "null" instead of throwing.
        Wait.until(() -> String.valueOf(loaded(page)).startsWith("javascript:ZssqJsApiOnShared("));
        LikeCate cats = new LikeCate();
        cats.setMale(new String[]{"玄幻"});
        NewUserAttribute chosen = new NewUserAttribute();
        chosen.setLikeCate(cats);
        // getUserPreference answers from this saved attribute, so male categories of just "玄幻"
        // come back as {"male":["玄幻"]}.
        ZSReaderSDK.get().saveObject(chosen, "new_user_attribute");
        assertEquals("{\"male\":[\"玄幻\"]}", bridge.getUserPreference());
        bridge.openMonthlyPayment();
        // This screen is started through the application, so the application's started intents are
        // read rather than home's.
        assertNotNull(shadowOf(app).getNextStartedActivity());
        HomeScreen.logIn();
        bridge.toJump("k", "c-charge", "", "", "");
        // The charge screen may start after toJump returns, so the test peeks until an intent
        // appears and only then takes it.
        Wait.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(ChargeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void webScreensOpenTheirUrlAndHandPaymentSchemesToOtherApps() throws Exception {
        H5BaseWebViewActivity h5 = Robolectric.buildActivity(H5BaseWebViewActivity.class,
                H5BaseWebViewActivity.buildIntent(app, "福利", "https://h5.example/welfare.html")).setup().get();
        // H5BaseWebViewActivity loads the intent's URL exactly as given.
        assertEquals("https://h5.example/welfare.html", shadowOf((WebView) h5.findViewById(R.id.h5_web_view)).getLastLoadedUrl());
        ((JsBridge) shadowOf((WebView) h5.findViewById(R.id.h5_web_view)).getJavascriptInterface("ZssqAndroidApi")).upLoadH5Appevent("h5_a___h5_b");
        // The bridge splits its argument on "___" into two analytics events, and the test waits
        // until MobclickAgent has recorded both.
        Wait.until(() -> MobclickAgent.getEvents().containsAll(Arrays.asList("h5_a", "h5_b")));

        AdWebViewActivity ad = Robolectric.buildActivity(AdWebViewActivity.class,
                AdWebViewActivity.createIntent(app, "充值", "https://pay.example/p")).setup().get();
        WebView web = (WebView) ad.findViewById(R.id.h5_web_view);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://wap/pay?prepay=1"));
        assertTrue(ad.isFinishing());
        assertEquals("weixin://wap/pay?prepay=1", shadowOf(ad).getNextStartedActivity().getDataString());
        // After the external intent, the next started activity is AdWebViewActivity itself.
        assertEquals(AdWebViewActivity.class.getName(), shadowOf(ad).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void channelOrderIsKeptAndTheBookCityRebuildsWhenItChanged() throws Exception {
        // before is kept so the check at the end can show that the channel pages were replaced.
        BookCityWebViewFragment before = page(1, 0);
        ActivityController<BookCityDragActivity> controller = Robolectric.buildActivity(BookCityDragActivity.class).setup();
        ListView list = (ListView) controller.get().findViewById(R.id.dslvList);
        assertEquals(5, list.getAdapter().getCount());
        // drop(1, 3) moves the channel at position 1 to position 3, and BookCityDao stores the new
        // order.
        new BookCityDragMoveListener(controller.get()).drop(1, 3);
        assertEquals("5b0e6501535c163fba102585", BookCityDao.getBookCityList().get(3).getBookCity_Id());
        // The display toggle on row 4 marks the channel saved at index 4 as hidden.
        list.getAdapter().getView(4, null, list).findViewById(R.id.iv_display).performClick();
        assertTrue(BookCityDao.isHidden(BookCityDao.getBookCityList().get(4).getBookCity_Id()));
        // Ending the drag screen and idling lets home take in the change, so its pager must now
        // hold a different fragment at index 0.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager channels = (ViewPager) home.findViewById(R.id.bookcity_viewpager);
        assertNotSame(before, ((BookCityPagerAdapter) channels.getAdapter()).getItem(0));
    }
}
