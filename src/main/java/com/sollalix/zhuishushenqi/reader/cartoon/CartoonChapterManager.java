/*
 * Coordinates one comic book's reading session as a process-wide singleton. init stores the book,
 * source and chapter position, then loadBook gets the table of contents from cache or network,
 * syncs chapter keys and decides whether the current chapter can be shown, must be bought or must
 * be fetched. Chapter keys live in one of three caches, picked by monthly status first, then
 * voucher mode, then the default store, and every read and write here uses that same order.
 * Network replies arrive in the callback classes, which write back into this object's
 * package-visible fields and call its listeners. Purchase, balance, read-record and window helpers
 * sit alongside.
 */
package com.sollalix.zhuishushenqi.reader.cartoon;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.api.book.BookBuyService;
import com.sollalix.zhuishushenqi.api.book.BookService;
import com.sollalix.zhuishushenqi.api.payment.BatchPurchaseService;
import com.sollalix.zhuishushenqi.cartoondownload.config.CartoonDownloadConfig;
import com.sollalix.zhuishushenqi.db.BookReadRecord;
import com.sollalix.zhuishushenqi.interfaceutil.ResponseCallback;
import com.sollalix.zhuishushenqi.model.BatchPayResponse;
import com.sollalix.zhuishushenqi.model.BookInfo;
import com.sollalix.zhuishushenqi.model.ChapterLink;
import com.sollalix.zhuishushenqi.model.Toc;
import com.sollalix.zhuishushenqi.model.cartoon.CartoonImages;
import com.sollalix.zhuishushenqi.util.UserManager;
import base.common.util.prefs.ChapterCache;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CartoonChapterManager {

    // 单例实例
    private static CartoonChapterManager instance = null;

    // 基本信息
    Context context;
    String bookId;
    String sourceId;
    private String sourceUrl;

    // 阅读参数
    private int readMode;

    private int startChapter;
    /**
     * Zero-based index into chapters.
     */
    int currentChapter;

    // 章节信息
    private ArrayList<String> cachedImages;
    private List<String> downloadedChapters;

    // 目录
    Toc toc;
    /**
     * Filled by indexChapters from the table of contents and null until the first index.
     */
    ChapterLink[] chapters;
    /**
     * Maps each chapter id, or the last path segment of its link when the id is blank, to its
     * link.
     */
    private Map<String, ChapterLink> chapterById;

    // 章节密钥
    Map<Integer, String> chapterKeys;

    /**
     * Set by init; isMonthly returns false when this is off, whatever the stored subscription
     * says.
     */
    private boolean monthlyEnabled;

    // 监听器
    ChapterNavigationListener actionListener;
    /**
     * loadListener hears how a key sync ended, while actionListener decides what the reader shows
     * for the current chapter.
     */
    ChapterLoadListener loadListener;
    /**
     * Holds the last result of isMonthly and is rewritten on every call.
     */
    private boolean monthly = false;

    // 私有构造方法
    private CartoonChapterManager() {
    }

    /**
     * Lazily creates the shared instance; synchronized so two threads cannot each create one.
     */
    public static synchronized CartoonChapterManager getInstance() {
        if (instance == null) {
            instance = new CartoonChapterManager();
        }
        return instance;
    }

    /**
     * Dropping the reference makes the next getInstance start with empty state, so init has to run
     * again.
     */
    public static void clearInstance() {
        if (instance != null) {
            CartoonChapterManager.instance = null;
        }
    }

    /**
     * Must run before loadBook, because the loading and cache methods read the bookId, sourceId
     * and chapter positions stored here.
     */
    public final void init(Context context, String bookId, String sourceId, boolean monthlyEnabled, int readMode, int startChapter, int currentChapter, String sourceUrl)
    {
        this.bookId = bookId;
        this.sourceId = sourceId;
        this.context = context;
        this.monthlyEnabled = monthlyEnabled;
        this.readMode = readMode;
        this.startChapter = startChapter;
        this.currentChapter = currentChapter;
        this.sourceUrl = sourceUrl;
    }

    public final void loadBook()
    {
        // The cached table lives under the "newtoc" key, the same key TocLoadCallback writes after
        // a network fetch.
        this.toc = readToc();
        if (toc == null) {
            fetchToc();
            return;
        }
        // A cached table shorter than the start chapter is treated as stale. For example,
        // startChapter 40 with 35 cached chapters triggers a fresh fetch.
        if (startChapter > toc.getChapters().length) {
            fetchToc();
            return;
        }
        loadChapterData();
    }

    /**
     * Picks one of four outcomes for currentChapter. A chapter with a stored key is shown from
     * cache or fetched through CurrentImageCallback. A VIP chapter without a key goes to
     * onVipChapter. A free cached chapter is ready at once, and a free uncached one is fetched
     * through NextImageCallback. Needs toc, actionListener and an in-range currentChapter.
     */
    final void loadCurrentChapter()
    {
        toc.getHost();
        // Re-indexing here keeps chapters in step with the table just read or fetched.
        indexChapters(toc.getChapters());
        // Keys are stored by one-based order, so chapter index 0 is looked up as 1. A stored key
        // skips the VIP check entirely.
        if (getChapterKeys().containsKey(currentChapter+1))
        {
            if (isChapterCached(currentChapter)) {
                actionListener.onChapterReady();
            } else {
                BookService.getInstance().fetchImages(chapters[currentChapter].getLink(), new CurrentImageCallback(this));
            }
            return;

        } else if (chapters[currentChapter].isVip()) {
            actionListener.onVipChapter();
            return;

        } else if (isChapterCached(currentChapter)) {
            actionListener.onChapterReady();
            return;
        }

        BookService.getInstance().fetchImages(chapters[currentChapter].getLink(), new NextImageCallback(this));

    }

    private void fetchToc()
    {
        // The callback stores the table, continues with loadChapterData and then caches it.
        BookService.getInstance().fetchToc(sourceId, new TocLoadCallback(this));
    }

    final void loadChapterData()
    {
        // Cached keys are read first so the chapter can still be judged if the network sync below
        // fails.
        chapterKeys = readChapterKeys();
        // 检查用户登录状态
        if (UserManager.getUser() == null) {
            loadCurrentChapter();
            return;
        }

        String token = UserManager.getUser().getToken();
        // With a token, keys are synced from the server and ChapterKeysCallback calls
        // loadCurrentChapter afterwards, on success or failure. Without a token, the cached keys
        // alone decide.
        if (token != null){
            fetchChapterKeys(true);
        }else
            loadCurrentChapter();

    }

    /**
     * Never returns null, because a missing cache yields an empty map. The store is chosen by
     * monthly status, then voucher mode, then the default.
     */
    final HashMap<Integer, String> readChapterKeys()
    {
        HashMap<Integer, String> mapKeys;
        if (isMonthly()) {
            mapKeys = ChapterCache.loadMonthlyChapterKeys(bookId);
        } else if (UserManager.isVoucherMode(ZSReaderSDK.getApp())) {
            mapKeys = ChapterCache.loadVoucherChapterKeys(bookId);
        } else {
            mapKeys = ChapterCache.loadChapterKeys(bookId);
        }
        if (mapKeys == null) {
            mapKeys = new HashMap<Integer, String>();
        }
        return mapKeys;
    }

    /**
     * Called after purchases and key syncs so the in-memory map matches the store just written.
     */
    public final Map<Integer, String> refreshChapterKeys()
    {
        chapterKeys = readChapterKeys();
        return chapterKeys;
    }

    public final List<String> getDownloadedChapters()
    {
        // The load is tried a second time when the first returns null, and the result can still be
        // null.
        downloadedChapters = ChapterCache.loadDownloadedChapters(bookId);
        if (downloadedChapters == null) {
            downloadedChapters = ChapterCache.loadDownloadedChapters(bookId);
        }
        return downloadedChapters;
    }

    public final List<String> listChapterImages(String chapterId)
    {
        // The path is ROOT_DIR + bookId + separator + chapterId; no separator is inserted between
        // ROOT_DIR and bookId.
        String LOCAL_FILE_ROOT = CartoonDownloadConfig.ROOT_DIR;
        File bookDir = new File(LOCAL_FILE_ROOT + bookId + File.separator + chapterId);
        return ChapterCache.listFiles(bookDir);
    }

    /**
     * Requires a logged-in user, since getUser() is dereferenced without a check. The flag goes to
     * ChapterKeysCallback, where true makes it continue with loadCurrentChapter after the reply.
     */
    public final void fetchChapterKeys(boolean fromNetwork)
    {
        BookBuyService buyService = BookBuyService.getInstance();
        String token = UserManager.getUser().getToken();
        boolean isMonthly = isMonthly();
        UserManager.isVoucherMode(ZSReaderSDK.getApp());
        buyService.fetchChapterKeys(
                bookId,
                token,
                isMonthly,
                new ChapterKeysCallback(this, fromNetwork));
    }

    private Toc readToc()
    {
        // Returns null when nothing is cached; the cast assumes the "newtoc" entry holds a Toc.
        Object obj = ChapterCache.readCache(bookId, sourceId, "newtoc");
        return obj != null ? (Toc) obj : null;
    }

    /**
     * Reads images cached under the given key, which the image callbacks build with
     * UserManager.getKeyFromLink from the chapter link.
     */
    public final CartoonImages loadChapterImages(String key)
    {
        Object obj = ChapterCache.readCache(bookId, sourceId, key);
        return obj != null ? (CartoonImages) obj : null;
    }

    /**
     * Replaces chapters and rebuilds chapterById. The initial capacity is length / 0.7, so 70
     * chapters give 100, which keeps the map under HashMap's default 0.75 load factor without
     * resizing.
     */
    private void indexChapters(ChapterLink[] chapters)
    {
        this.chapters = chapters;
        chapterById = new HashMap<String, ChapterLink>((int) (chapters.length / 0.7));
        int len = chapters.length;
        int i = 0;

        while (true) {
            if (i >= len)
                return;

            ChapterLink link = chapters[i];
            String key = null;
            try {
                key = link.getId();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 没有 id 时取链接的最后一段作为键
            if (ChapterCache.isBlank(key) && link != null && link.getLink() != null) {
                // For example, a link "/chapter/abc/123" with a blank id is stored under "123". A
                // null array entry throws inside the try, is printed and ends up under a null key.
                String[] parts = link.getLink().split("/");
                key = parts[parts.length - 1];
            }

            chapterById.put(key, link);
            i++;
        }
    }

    /**
     * Fetches one chapter's images ahead of time; PrefetchImageCallback caches them and forwards
     * the result. An out-of-range index or a missing toc throws inside the try and is reported as
     * onFailure(null).
     */
    public final void fetchChapterImages(int chapterIndex, ResponseCallback callback)
    {
        try {
            if (this.chapters == null) {
                indexChapters(toc.getChapters());
            }

            if (this.chapters != null && this.chapters[chapterIndex] != null) {
                BookService.getInstance().fetchImages(chapters[chapterIndex].getLink(), new PrefetchImageCallback(this, callback, chapterIndex));
                return;
            }

            callback.onFailure(null);

        } catch (Exception e) {
            callback.onFailure(null);
        }
    }

    /**
     * A chapter counts as cached when the key derived from its link appears in the cached image
     * list. Any exception, such as a bad index or no chapters, yields false.
     */
    private boolean isChapterCached(int chapterIndex)
    {
        try {
            String key = UserManager.getKeyFromLink(getChapters()[chapterIndex].getLink());
            List<String> cached = getCachedImages();
            int len = cached.size();

            for (int i = 0; i < len; i++) {
                if (key.equals(cached.get(i))) {
                    return true;
                }
            }

        } catch (Exception e) {
        }

        return false;
    }

    /**
     * Lazily reads the cached table and indexes it; returns null when no table is cached.
     */
    public final ChapterLink[] getChapters()
    {
        if (chapters == null) {
            if (this.toc == null) {
                toc = readToc();
            }
            if (this.toc != null) {
                indexChapters(toc.getChapters());
            }
        }
        return chapters;
    }

    /**
     * Reloads from the cache on every call instead of reusing the field.
     */
    public final ArrayList<String> getCachedImages()
    {
        cachedImages = ChapterCache.loadCachedImages(bookId, sourceId);
        return cachedImages;
    }

    /**
     * An empty map is treated like null and triggers a reload, so a book with no keys rereads the
     * store on each call.
     */
    public final Map<Integer, String> getChapterKeys() {
        Map<Integer, String> mapKeys = chapterKeys;
        if (mapKeys == null || mapKeys.size() == 0) {
            chapterKeys = readChapterKeys();
        }
        return chapterKeys;
    }

    /**
     * Monthly status needs three things: the stored flag, a stored time in seconds that is still
     * in the future, and monthlyEnabled from init.
     */
    public final boolean isMonthly() {
        // 检查月度订阅状态
        boolean isMonthlyUnexpired = false;
        boolean isMonthly = ChapterCache.getBoolean(ZSReaderSDK.getApp(), "user_account_monthly", false);
        long monthlyTime = ChapterCache.getLong(ZSReaderSDK.getApp(), "user_account_monthly_time", 0L);
        // For example, now = 1,000 s and a stored 2,000 s gives -1,000, which is below 0, so the
        // subscription counts as unexpired.
        if (isMonthly && ((System.currentTimeMillis() / 1000) - monthlyTime < 0L)) {
            isMonthlyUnexpired = true;
        }

        if (isMonthlyUnexpired && monthlyEnabled) {
            monthly = true;
            return monthly;
        }

        monthly = false;
        return monthly;
    }

    /**
     * Copies the array, but the ChapterLink objects stay shared with the manager.
     */
    public final ChapterLink[] getChapterLinks()
    {
        return this.chapters != null ? this.chapters.clone() : null;
    }

    public final String getSourceUrl()
    {
        return sourceUrl;
    }

    public final void purchaseChapter(String text, String id, String type, ResponseCallback callback)
    {
        // PurchaseCallback deducts the balance and saves the returned key before it reports
        // success.
        BookBuyService.getInstance().buyChapter(bookId, text, id, type, new PurchaseCallback(this, callback));
    }

    public final void buyChapterBatch(String order, String volume, ResponseCallback callback)
    {
        // The reply goes to BatchPurchaseCallback, which saves only the first returned chapter's
        // key.
        BatchPurchaseService.getInstance().buyChapters(bookId, sourceId, volume, order, "1", new BatchPurchaseCallback(this, callback));
    }

    /**
     * Coins and vouchers are summed. For example, 30 plus 20 covers a price of 45, and the result
     * then depends only on whether the chapter already has a key.
     */
    public final boolean canAutoBuy(int chapterIndex, int price)
    {
        // 检查用户登录状态
        boolean notLoggedIn = UserManager.getUser() == null;
        if (notLoggedIn) {
            return false;
        }

        // 检查自动购买设置
        if (!ChapterCache.getBoolean(ZSReaderSDK.getApp(), "auto_buy_chapter" + bookId, false)) {
            return false;
        }

        // 检查余额是否足够
        int cornBalance = ChapterCache.getInt(ZSReaderSDK.getApp(), "user_corn_balance", 0);
        int voucherBalance = ChapterCache.getInt(ZSReaderSDK.getApp(), "user_voucher_balance", 0);
        int totalBalance = cornBalance + voucherBalance;

        if (totalBalance < price) {
            return false;
        }

        // 检查章节是否已购买
        Map<Integer, String> chapterKeys = getChapterKeys();
        // Keys are one-based, so chapterIndex 4 is checked as order 5.
        return !chapterKeys.containsKey(chapterIndex + 1);
    }

    /**
     * Merges new keys into the stored map: blank keys are skipped, and orders that already have a
     * key keep it. A null list does nothing, and write failures are printed and dropped.
     */
    public final void saveChapterKeys(List<BatchPayResponse.ChaptersBean> chapterKeys)
    {
        Map<Integer, String> mapKeys;

        if (chapterKeys == null) {
            return;
        }
        if (isMonthly()) {
            mapKeys = ChapterCache.loadMonthlyChapterKeys(bookId);
        } else if (UserManager.isVoucherMode(ZSReaderSDK.getApp())) {
            mapKeys = ChapterCache.loadVoucherChapterKeys(bookId);
        } else {
            mapKeys = ChapterCache.loadChapterKeys(bookId);
        }

        if (mapKeys == null) {
            mapKeys = new HashMap<Integer, String>();
        }

        for (int i = 0; i < chapterKeys.size(); i++) {
            if (!ChapterCache.isBlank(chapterKeys.get(i).getKey()) &&
                    !mapKeys.containsKey(chapterKeys.get(i).getOrder())) {
                mapKeys.put(chapterKeys.get(i).getOrder(), chapterKeys.get(i).getKey());
            }
        }

        try {
            if (isMonthly()) {
                ChapterCache.saveMonthlyChapterKeys(bookId, mapKeys);
            } else if (UserManager.isVoucherMode(ZSReaderSDK.getApp())) {
                ChapterCache.saveVoucherChapterKeys(bookId, mapKeys);
            } else {
                ChapterCache.saveChapterKeys(bookId, mapKeys);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void setScreenBrightness(Activity activity, int brightness)
    {
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        // Maps 0–255 onto the window's 0.0–1.0 scale, so 128 becomes about 0.502.
        layoutParams.screenBrightness = ((float) brightness) / 255.0f;
        activity.getWindow().setAttributes(layoutParams);
    }

    /**
     * Passing true leaves fullscreen and false enters it, as the branches below show.
     */
    public static void setFullscreen(Activity activity, boolean fullscreen)
    {
        if (fullscreen) {
            // 退出全屏
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            activity.getWindow().setAttributes(lp);

            activity.getWindow().setAttributes(lp);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            // 进入全屏
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            activity.getWindow().setAttributes(params);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            activity.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                    WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR);
        }
    }

    /**
     * Writes a record only when the SDK's current book has a non-null id equal to bookId;
     * otherwise nothing is stored.
     */
    public final void saveReadRecord(int volume,int chapter) {
        BookInfo bookInfo = ZSReaderSDK.get().getBookInfo();
        if (null != bookInfo && null != bookInfo.getId()) {
            if (!bookInfo.getId().equals(bookId)) {
                return;
            }
            BookReadRecord.create(bookInfo, sourceId, volume, chapter, readMode);
        }
    }

    public final boolean isOnShelf()
    {
        BookReadRecord onShelf = BookReadRecord.getOnShelf(bookId);
        return onShelf != null;
    }

    public final void setActionListener(ChapterNavigationListener listener)
    {
        actionListener = listener;
    }

    public final void setLoadListener(ChapterLoadListener listener)
    {
        loadListener = listener;
    }

    /**
     * Returns the text after the last slash, ignoring one trailing slash, so "a/b/c/" gives "c"
     * and a string with no slash comes back whole. The url must be non-empty, because the first
     * substring reads its last character.
     */
    public static String lastPathSegment(String url)
    {
        // 取最后一个字符
        String substring = url.substring(url.length() - 1, url.length());
        // 如果最后一个字符是 "/"，则去掉最后一个字符
        if (substring.equals("/")) {
            url = url.substring(0, url.length() - 1);
        }
        // 返回最后一个 "/" 之后的子字符串
        return url.substring(url.lastIndexOf("/") + 1, url.length());
    }

    // 扣除已使用的书币和代金券
    void deductBalance(int currencyUsed, int voucherUsed)
    {
        // Both balances are read and rewritten with no lower bound. For example, 100 coins minus
        // 30 used stores 70.
        int cornBalance = ChapterCache.getInt(ZSReaderSDK.getApp(), "user_corn_balance", 0);
        int voucherBalance = ChapterCache.getInt(ZSReaderSDK.getApp(), "user_voucher_balance", 0);
        ChapterCache.putInt(ZSReaderSDK.getApp(), "user_corn_balance", cornBalance - currencyUsed);
        ChapterCache.putInt(ZSReaderSDK.getApp(), "user_voucher_balance", voucherBalance - voucherUsed);
    }

    // 保存单个章节的密钥
    void saveChapterKey(String key, int order)
    {
        // Adds one key unless it is blank or its order already has one, then writes the whole map
        // back to the store picked in the same monthly, voucher, default order. Write failures are
        // printed and ignored.
        Map<Integer, String> mapKeys;
        if (isMonthly()) {
            mapKeys = ChapterCache.loadMonthlyChapterKeys(bookId);
        } else if (UserManager.isVoucherMode(ZSReaderSDK.getApp())) {
            mapKeys = ChapterCache.loadVoucherChapterKeys(bookId);
        } else {
            mapKeys = ChapterCache.loadChapterKeys(bookId);
        }
        if (mapKeys == null) {
            mapKeys = new HashMap<Integer, String>();
        }
        if (!ChapterCache.isBlank(key) && !mapKeys.containsKey(order)) {
            mapKeys.put(order, key);
        }
        try {
            if (isMonthly()) {
                ChapterCache.saveMonthlyChapterKeys(bookId, mapKeys);
            } else if (UserManager.isVoucherMode(ZSReaderSDK.getApp())) {
                ChapterCache.saveVoucherChapterKeys(bookId, mapKeys);
            } else {
                ChapterCache.saveChapterKeys(bookId, mapKeys);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports how a chapter key sync from ChapterKeysCallback ended.
     */
    public interface ChapterLoadListener {
        void onLoaded();
        void onLoadFailed();
    }

    /**
     * Tells the reader what to show for the current chapter after loadCurrentChapter or the image
     * and table callbacks run.
     */
    public interface ChapterNavigationListener {
        void onChapterReady();
        void onChapterError();
        void onVipChapter();
    }
}
