/*
 * Startup runs onCreate, then start, then loadBook. start settles the toc id: the intent's, then
 * the shelf record's, else the first source, fetched on a pool thread and posted back to the main
 * handler. loadBook restores the saved chapter and page and hands the book to
 * CartoonChapterManager, which answers through onChapterReady, onChapterError or onVipChapter. The
 * first ready chapter goes to startReader; later moves go through navigate, which buys, fetches or
 * opens the chapter. chapterIndex, pageIndex, totalPages and currentChapter hold the shown
 * position and are package-private; renderChapter saves them as the read record.
 */
package com.sollalix.zhuishushenqi.reader.cartoon;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.squareup.otto.Subscribe;
import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.cartoondownload.config.CartoonDownloadConfig;
import com.sollalix.zhuishushenqi.db.BookReadRecord;
import com.sollalix.zhuishushenqi.db.TocReadRecord;
import com.sollalix.zhuishushenqi.event.BatchBoughtChaptersEvent;
import com.sollalix.zhuishushenqi.event.EventBus;
import com.sollalix.zhuishushenqi.httputils.ThreadPoolHolder;
import com.sollalix.zhuishushenqi.interfaceutil.ResponseCallback;
import com.sollalix.zhuishushenqi.model.BookInfo;
import com.sollalix.zhuishushenqi.model.ChapterLink;
import com.sollalix.zhuishushenqi.model.TocSourceRoot;
import com.sollalix.zhuishushenqi.model.cartoon.CartoonImages;
import com.sollalix.zhuishushenqi.ui.user.AuthLoginActivity;
import com.sollalix.zhuishushenqi.util.AppConfig;
import com.sollalix.zhuishushenqi.util.CipherUtil;
import com.sollalix.zhuishushenqi.util.ToastUtil;
import com.sollalix.zhuishushenqi.util.UserManager;
import com.zenririo.comicsreader.bean.ChapterBean;
import com.zenririo.comicsreader.bean.PagerBean;
import com.zenririo.comicsreader.listener.IComicsReaderListener;
import com.zenririo.comicsreader.manager.ComicsReaderManager;
import com.zenririo.comicsreader.reader.setting.ChapterMode;
import com.zenririo.comicsreader.reader.setting.Habit;
import com.zenririo.comicsreader.reader.setting.PagerMode;
import com.zenririo.comicsreader.reader.setting.ReaderMode;
import com.zenririo.comicsreader.reader.setting.Setting;
import com.zenririo.comicsreader.reader.setting.Status;

import base.common.util.prefs.ChapterCache;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The comic reader. It opens the book at its read record (chapter and page of the toc), has
 * CartoonChapterManager load the table of contents, the keys of bought chapters and the chapter's
 * page list, and shows the pages in the ComicsReaderManager's view, paged or as a vertical list.
 * Reading past either end of the loaded pages adds the next or previous chapter; a paid chapter
 * without its key is bought first (automatically when auto-buy is on and the balance allows).
 * Taps go to TouchZoneHandler: previous page, next page or the menu.
 */
public class CartoonReaderActivity extends Activity implements IComicsReaderListener,
        CartoonChapterManager.ChapterNavigationListener, MenuLayout.CartoonMenuListener, MenuLayout.TocItemListener {

    /**
     * A stored mode of 1 selects a list reader in readSetting; any other value selects the pager.
     */
    static final String PREF_MODE = "cartoon_reader_mode";
    static final String PREF_BRIGHTNESS = "cartoon_reader_brightness";

    ComicsReaderManager chapterView;
    ChapterBean currentChapter;
    /**
     * Ids of the chapters currently placed in the reader view. The set is cleared whenever the
     * view is reset to one chapter and checked before a neighbour is appended, so the same chapter
     * is never added twice.
     */
    final Set<String> loadedChapterIds = new HashSet<>();
    int totalPages;
    /**
     * Zero-based page within the chapter, and zero-based index into manager.getChapters(). The
     * chapter-key map is keyed by index + 1, so chapter index 0 uses key 1.
     */
    int pageIndex;
    int chapterIndex;
    boolean resumeAfterLoad = true;
    /**
     * The chapter that askToBuy last asked about; onChaptersBought opens it once a batch purchase
     * arrives. It stays 0 if askToBuy never ran.
     */
    int pendingChapterIndex;

    private String bookId;
    private String tocId;
    private CartoonChapterManager manager;
    private FrameLayout contentLayout;
    private View loadingView;
    private View errorView;
    private MenuLayout menuLayout;
    private CartoonBottomView bottomView;
    private ReaderTouchHandler touchHandler;
    /**
     * False until startReader succeeds; it decides whether a ready chapter starts the view or is
     * swapped into the running one.
     */
    private boolean readerStarted;
    /**
     * Kept so that only one purchase dialog shows at a time and so that onDestroy can dismiss it.
     */
    private AlertDialog buyDialog;
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Fresco.initialize(getApplicationContext());
        setContentView(R.layout.activity_cartoon_reader);
        CartoonChapterManager.setFullscreen(this, false);
        // Only a saved brightness of 0 or more is applied; the default -1 means none was saved,
        // and the window is left as it is.
        int brightness = ChapterCache.getInt(this, PREF_BRIGHTNESS, -1);
        if (brightness >= 0)
            CartoonChapterManager.setScreenBrightness(this, brightness);

        bookId = getIntent().getStringExtra("bookId");
        tocId = getIntent().getStringExtra("tocId");
        // A shared static field set to the open book id; opening another book's reader overwrites
        // it.
        AppConfig.keySuffix = bookId;
        ViewGroup root = (ViewGroup) findViewById(R.id.cartoon_reader_root);
        contentLayout = (FrameLayout) findViewById(R.id.cartoon_reader_content);
        loadingView = findViewById(R.id.cartoon_reader_loading);
        errorView = findViewById(R.id.cartoon_reader_error);
        // Tapping the error view hides it and reruns start, so both the toc lookup and the whole
        // load are retried.
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorView.setVisibility(View.GONE);
                start();
            }
        });
        bottomView = new CartoonBottomView(this);
        root.addView(bottomView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        chapterView = ComicsReaderManager.getInstance(this);
        contentLayout.addView(chapterView.getComicsReaderView(), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        menuLayout = new MenuLayout(this);
        menuLayout.setRootView(root);
        menuLayout.setCartoonOnItemClickListener(this);
        menuLayout.setTocOnItemClickListener(this);
        touchHandler = new TouchZoneHandler(this, chapterView, menuLayout);
        EventBus.getInstance().register(this);
        start();
    }

    /** Finds the toc (the intent's, the shelf record's, else the book's first source), then loads. */
    private void start() {
        setLoading(this, true);
        // A toc id passed in the intent wins; the shelf record is consulted only when none was
        // passed.
        if (tocId == null && BookReadRecord.get(bookId) != null)
            tocId = BookReadRecord.get(bookId).getTocId();
        if (tocId != null) {
            loadBook();
            return;
        }
        // With no toc known, getTocSources is called. It returns its result directly, so it runs
        // on a pool thread and the answer is posted back to the main handler.
        ThreadPoolHolder.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String found = null;
                try {
                    TocSourceRoot root = ApiClient.getInstance().getTocSources(bookId);
                    if (root != null && root.getSources() != null && !root.getSources().isEmpty())
                        found = root.getSources().get(0).get_id();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final String source = found;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The activity may have closed while the request ran; its views are then
                        // left alone.
                        if (isFinishing())
                            return;
                        // Having no source at all shows the error view, whose tap starts the
                        // lookup again.
                        if (source == null) {
                            onChapterError();
                            return;
                        }
                        tocId = source;
                        loadBook();
                    }
                });
            }
        });
    }

    private void loadBook() {
        TocReadRecord place = TocReadRecord.get(tocId);
        // Negative stored values are clamped to 0, so a record of chapter -1 opens chapter 0. For
        // comics, the record's char index holds the page.
        chapterIndex = place != null ? Math.max(place.getChapterIndex(), 0) : 0;
        pageIndex = place != null ? Math.max(place.getCharIndex(), 0) : 0;
        BookInfo bookInfo = ZSReaderSDK.get().getBookInfo();
        // The SDK's book info counts only when it belongs to this book. Otherwise the title comes
        // from the shelf record, or is empty when there is none, and the book is treated as not
        // monthly.
        boolean thisBook = bookInfo != null && bookId.equals(bookInfo.getId());
        BookReadRecord record = BookReadRecord.get(bookId);
        String title = thisBook ? bookInfo.getTitle() : (record != null ? record.getTitle() : "");
        boolean monthlyBook = thisBook && bookInfo.isAllowMonthly();
        // The menu gets the monthly option only when the book allows monthly reading and the user
        // can use a monthly key.
        menuLayout.setParam(bookId, tocId, title, monthlyBook && UserManager.canUseMonthlyKey(this));
        manager = CartoonChapterManager.getInstance();
        // The saved chapter index is passed in both chapter positions. The read mode comes from
        // the shelf record, or is 0 without one.
        manager.init(this, bookId, tocId, monthlyBook, record != null ? record.getReadMode() : 0, chapterIndex,
                chapterIndex, null);
        manager.setActionListener(this);
        manager.setLoadListener(new CartoonReaderListener(this));
        manager.loadBook();
    }

    private Setting readSetting() {
        ReaderMode mode = ReaderMode.MODE_VIEWPAGER;
        // Mode 1 picks the list reader that matches the current orientation, landscape or
        // portrait. Anything else, including the default 0, gives the pager.
        if (ChapterCache.getInt(this, PREF_MODE, 0) == 1)
            mode = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                    ? ReaderMode.MODE_LAND_LIST : ReaderMode.MODE_PORTRAIT_LIST;
        return new Setting(mode, Habit.RIGHT_HABIT, false);
    }

    /** A changed reading mode: the reader starts again at the page it shows. */
    void applySetting() {
        // Does nothing before the reader has started. Otherwise the current chapter is rebuilt
        // from cache and the view is restarted with the new Setting at pageIndex, leaving only
        // that chapter loaded.
        if (!readerStarted || currentChapter == null)
            return;
        ChapterBean bean = loadChapter(chapterIndex);
        if (bean == null)
            return;
        loadedChapterIds.clear();
        loadedChapterIds.add(bean.chapterId);
        currentChapter = bean;
        chapterView.startReader(readSetting(), bean, this, pageIndex);
    }

    /**
     * The chapter's pages from its cached page list (decrypted with the chapter's key when paid);
     * pages already downloaded are read from their files. Null when the list is missing or can't
     * be read.
     */
    ChapterBean loadChapter(int index) {
        ChapterLink[] chapters = manager.getChapters();
        // Null when there is no toc or the index falls outside it.
        if (chapters == null || index < 0 || index >= chapters.length)
            return null;
        ChapterLink link = chapters[index];
        // The page list is looked up by the key taken from the chapter link; the result is null
        // when the list hasn't been fetched.
        CartoonImages images = manager.loadChapterImages(UserManager.getKeyFromLink(link.getLink()));
        if (images == null || images.getChapter() == null)
            return null;
        String list = images.getChapter().getImages();
        // Paid chapters store their list encrypted; it is decrypted with the key of chapter number
        // index + 1.
        if (link.isVip())
            list = CipherUtil.decrypt(manager.getChapterKeys().get(index + 1), list);
        if (ChapterCache.isEmpty(list))
            return null;
        // The list is comma-separated: "a/p1.jpg,a/p2.jpg" gives totalPager 2 and page ids
        // chapterId-0 and chapterId-1.
        String[] urls = list.split(",");
        // Names of the images already downloaded for this chapter, looked up by the zero-based
        // index as text.
        List<String> downloaded = manager.listChapterImages("" + index);
        ChapterBean bean = new ChapterBean();
        bean.chapterIndex = index;
        // Without an id, the last path segment of the chapter link serves as the id, and
        // loadedChapterIds relies on that id.
        bean.chapterId = link.getId() != null ? link.getId() : CartoonChapterManager.lastPathSegment(link.getLink());
        bean.chapterName = link.getTitle();
        bean.totalPager = urls.length;
        bean.pagerList = new ArrayList<>();
        for (int i = 0; i < urls.length; i++) {
            PagerBean pager = new PagerBean();
            pager.pagerid = bean.chapterId + "-" + i;
            String name = CartoonChapterManager.lastPathSegment(urls[i]);
            // A page whose file name (the last path segment of its URL) is among the downloads is
            // read from ROOT_DIR/bookId/index/name instead of the network.
            pager.imgurl = downloaded.contains(name)
                    ? Uri.fromFile(new File(CartoonDownloadConfig.ROOT_DIR + bookId + File.separator + index, name)).toString()
                    : urls[i];
            bean.pagerList.add(pager);
        }
        return bean;
    }

    /** Shows where the reader is: menu page bar, footer, read record. */
    void renderChapter() {
        if (currentChapter == null)
            return;
        menuLayout.setSeekBarChangeChapter(pageIndex, totalPages, chapterIndex);
        // The footer shows pages one-based: pageIndex 4 of 20 reads "5/20". The last argument is
        // the digit count of that page number, here 1.
        String page = (pageIndex + 1) + "/" + totalPages;
        bottomView.setViewData(currentChapter.chapterName, page,
                new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date()), "", String.valueOf(pageIndex + 1).length());
        // Every render also moves the manager's current chapter and saves the read record, so the
        // record follows each page change.
        manager.currentChapter = chapterIndex;
        manager.saveReadRecord(chapterIndex, pageIndex);
    }

    /** The shown chapter again from its page list (after its keys changed). */
    void refreshPages() {
        ChapterBean bean = loadChapter(chapterIndex);
        if (bean == null)
            return;
        currentChapter = bean;
        totalPages = bean.totalPager;
        loadedChapterIds.clear();
        loadedChapterIds.add(bean.chapterId);
        chapterView.setChapter(bean, pageIndex);
    }

    void showCurrentPage() {
        if (currentChapter == null)
            return;
        chapterView.setCurrentPager(pageIndex);
        renderChapter();
    }

    void hideLoading() {
        setLoading(this, false);
    }

    static void setLoading(CartoonReaderActivity activity, boolean loading) {
        activity.loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    /**
     * Opens a chapter whose page list is cached: at its first page in place of the pages shown
     * (replace, or no mode), else added after (NEXT_CHAPTER) or before (PREV_CHAPTER) them.
     */
    static void openChapter(CartoonReaderActivity activity, int index, ChapterMode mode, boolean replace) {
        activity.hideLoading();
        // A chapter that is ready before the reader has started opens the reader at page 0.
        if (!activity.readerStarted) {
            activity.startReader(index, 0);
            return;
        }
        // Replace, or no mode, clears the loaded set and posts a ChapterSwitchTask to page 0.
        if (replace || mode == null) {
            activity.loadedChapterIds.clear();
            goToChapter(activity, index, 0);
            return;
        }
        ChapterBean bean = activity.loadChapter(index);
        // An appended neighbour is skipped when its bean can't be built or its id is already in
        // the view.
        if (bean == null || activity.loadedChapterIds.contains(bean.chapterId))
            return;
        activity.loadedChapterIds.add(bean.chapterId);
        activity.chapterView.changeChapter(bean, mode);
    }

    static void goToChapter(CartoonReaderActivity activity, int index, int page) {
        // The task is posted rather than run at once, so the switch happens on the main thread
        // after the current call returns.
        activity.handler.post(new ChapterSwitchTask(activity, index, page));
    }

    private void startReader(int index, int page) {
        ChapterBean bean = loadChapter(index);
        // With no cached page list the error view shows, and the reader stays unstarted.
        if (bean == null) {
            onChapterError();
            return;
        }
        readerStarted = true;
        currentChapter = bean;
        chapterIndex = index;
        totalPages = bean.totalPager;
        // A saved page past the end is clamped to the last page: page 30 in a 25-page chapter
        // opens page 24.
        pageIndex = Math.min(page, bean.totalPager - 1);
        loadedChapterIds.clear();
        loadedChapterIds.add(bean.chapterId);
        chapterView.startReader(readSetting(), bean, this, pageIndex);
        renderChapter();
    }

    /**
     * Goes to a chapter: a paid one without its key is bought first, one whose page list isn't
     * cached is fetched first.
     */
    void navigate(int index, ChapterMode mode, boolean replace) {
        // Nothing happens before the manager exists and the toc is loaded.
        ChapterLink[] chapters = manager == null ? null : manager.getChapters();
        if (chapters == null)
            return;
        // An out-of-range index only toasts for user moves (replace). Edge-of-book requests from
        // the view stop silently, e.g. index -1 from the first chapter.
        if (index < 0 || index >= chapters.length) {
            if (replace)
                ToastUtil.show(this, index < 0 ? "已经是第一话了" : "已经是最后一话了");
            return;
        }
        // A paid chapter with no key for its number (index + 1) goes to the purchase path before
        // anything is loaded.
        if (chapters[index].isVip() && !manager.getChapterKeys().containsKey(index + 1)) {
            askToBuy(index, mode, replace);
            return;
        }
        // A chapter whose page list is cached opens now. Otherwise the loading overlay shows while
        // the manager fetches the list, and ChapterPageCallback gets the one-based chapter number.
        if (loadChapter(index) != null) {
            openChapter(this, index, mode, replace);
            return;
        }
        setLoading(this, true);
        manager.fetchChapterImages(index, new ChapterPageCallback(this, index + 1, mode, replace));
    }

    /**
     * A paid chapter without its key: bought at once when auto-buy is on and the balance allows,
     * else the reader is asked (buy this chapter, buy several, or sign in first).
     */
    private void askToBuy(final int index, final ChapterMode mode, final boolean replace) {
        hideLoading();
        // While a dialog is showing, a second request is dropped, and pendingChapterIndex keeps
        // the earlier chapter.
        if (buyDialog != null && buyDialog.isShowing())
            return;
        pendingChapterIndex = index;
        final ChapterLink chapter = manager.getChapters()[index];
        // After any purchase succeeds, navigate runs again for the same chapter and repeats the
        // key check.
        final ResponseCallback bought = new ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                navigate(index, mode, replace);
            }

            @Override
            public void onFailure(Object result) {
                ToastUtil.show(CartoonReaderActivity.this, "购买失败，请检查余额后重试");
            }
        };
        // Auto-buy sends the one-based chapter number as the batch, e.g. "5" for index 4, without
        // asking.
        if (manager.canAutoBuy(index, chapter.getCurrency())) {
            manager.buyChapterBatch("" + (index + 1), UserManager.getUserToken(), bought);
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(chapter.getTitle())
                .setMessage("本话为付费章节（" + chapter.getCurrency() + "书币），购买后即可阅读")
                .setNegativeButton("取消", null);
        // Signed out, the only offer is the login screen. Signed in, the reader can buy this
        // chapter or open the batch sheet.
        if (!UserManager.isLoggedIn()) {
            builder.setPositiveButton("登录", (dialog, which) -> startActivity(AuthLoginActivity.createIntent(this)));
        } else {
            builder.setPositiveButton("购买本话", (dialog, which) ->
                    manager.purchaseChapter(UserManager.getUserToken(), chapter.getId(), "1", bought));
            builder.setNeutralButton("批量购买", (dialog, which) -> openBatchBuy(index));
        }
        buyDialog = builder.show();
    }

    private void openBatchBuy(int index) {
        Intent intent = new Intent(this, CartoonBatchBuyActivity.class);
        intent.putExtra("currentChapterNumber", index);
        // The sheet gets the zero-based current chapter and the last index as the total: a
        // 50-chapter toc sends 49.
        intent.putExtra("totalChapterNumber", manager.getChapters().length - 1);
        intent.putExtra("bookId", bookId);
        intent.putExtra("tocID", tocId);
        intent.putExtra("needPay", true);
        intent.putExtra("WhereFrom", "cartoon");
        startActivity(intent);
    }

    /** Chapters bought on the batch sheet: their keys are kept and the wanted chapter opens. */
    @Subscribe
    public void onChaptersBought(BatchBoughtChaptersEvent event) {
        if (manager == null)
            return;
        // Keys are saved and reloaded before navigating, so navigate's key check sees the new
        // purchases; the pending chapter then replaces the view.
        manager.saveChapterKeys(event.getChapters());
        manager.refreshChapterKeys();
        navigate(pendingChapterIndex, null, true);
    }

    @Override
    public void onChapterReady() {
        // The first ready chapter starts the reader at the restored page; later ones replace the
        // view at page 0.
        if (!readerStarted) {
            hideLoading();
            startReader(manager.currentChapter, pageIndex);
        } else {
            openChapter(this, manager.currentChapter, null, true);
        }
    }

    @Override
    public void onChapterError() {
        hideLoading();
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onVipChapter() {
        // The manager's current chapter needs buying; after a purchase it replaces the view.
        askToBuy(manager.currentChapter, null, true);
    }

    @Override
    public void onSingleTapUp(MotionEvent e) {
        touchHandler.onTouch(e);
    }

    @Override
    public void onPagerLoadingStatus(Status status, String chapterId, String pagerid, int pagerIndex) {
    }

    @Override
    public void onChapterChanged(ChapterMode chapterMode, String chapterId, int chapterIndex) {
        // The view reached a chapter end. NEXT_CHAPTER asks for the following chapter and anything
        // else for the previous one; the chapter is appended rather than replacing the view, so
        // the edges of the book stay silent.
        navigate(chapterMode == ChapterMode.NEXT_CHAPTER ? chapterIndex + 1 : chapterIndex - 1, chapterMode, false);
    }

    @Override
    public void onPagerChanged(PagerMode pagerMode, String chapterId, String chapterName, int chapterIndex, String pagerid,
                               int pagerIndex, int totalPager) {
        // When the view has scrolled into an appended chapter, its bean is rebuilt so the footer
        // shows that chapter's name. If the rebuild fails, the previous bean stays.
        if (chapterIndex != this.chapterIndex || currentChapter == null) {
            ChapterBean bean = loadChapter(chapterIndex);
            if (bean != null)
                currentChapter = bean;
        }
        this.chapterIndex = chapterIndex;
        this.pageIndex = pagerIndex;
        this.totalPages = totalPager;
        renderChapter();
    }

    @Override
    public void onPrePage() {
        // Menu previous and next move by whole chapters and replace the view.
        navigate(chapterIndex - 1, null, true);
    }

    @Override
    public void onSeek(int progress) {
        pageIndex = progress;
        chapterView.setCurrentPager(progress);
        renderChapter();
    }

    @Override
    public void onNextPage() {
        navigate(chapterIndex + 1, null, true);
    }

    @Override
    public void onBack() {
        finish();
    }

    @Override
    public void onTocItemClick(int position) {
        navigate(position, null, true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The position is also saved on pause, once a chapter has been shown.
        if (manager != null && currentChapter != null)
            manager.saveReadRecord(chapterIndex, pageIndex);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(this);
        // An open purchase dialog is dismissed so its window isn't left attached to the finished
        // activity, and the shared reader view is released.
        if (buyDialog != null && buyDialog.isShowing())
            buyDialog.dismiss();
        chapterView.release();
    }
}
