/*
 * Process-wide singleton holding the state of one open EPUB book: its identity, table of contents,
 * chapter links and the map of chapter keys. open records the book and may start a cover download;
 * loadToc then reads the cached TOC or fetches it, loadChapterKeys reads stored keys or fetches
 * them, and applyToc builds the link map and either signals the cartoon page listener or downloads
 * the chapter it needs first. Keys live in one of three stores, chosen by vipOnly and the user
 * key-store setting, and saveBatchKeys merges purchased keys into that same store. Network
 * requests receive this manager through callback objects.
 */
package com.sollalix.zhuishushenqi.reader.epub;

import android.content.Context;

import base.common.util.prefs.ChapterCache;

import com.sdk.EpubReaderManager;
import com.sollalix.zhuishushenqi.AppConstants;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.api.ApiService;
import com.sollalix.zhuishushenqi.db.BookReadRecord;
import com.sollalix.zhuishushenqi.model.BatchPayResponse;
import com.sollalix.zhuishushenqi.model.BookInfo;
import com.sollalix.zhuishushenqi.model.ChapterLink;
import com.sollalix.zhuishushenqi.model.Toc;
import com.sollalix.zhuishushenqi.reader.cartoon.CartoonChapterManager;
import com.sollalix.zhuishushenqi.interfaceutil.ResponseCallback;
import com.sollalix.zhuishushenqi.util.ShareUtil;
import com.sollalix.zhuishushenqi.util.ToastUtil;
import com.sollalix.zhuishushenqi.util.UserManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class EpubBookManager
{
  Context mContext;
  private String bookTitle;
  String bookId;
  String sourceId;
  private String host;
  Toc toc;
  ChapterLink[] chapterLinks;
  private Map<String, ChapterLink> chapterLinkMap;
  /**
   * Maps a 1-based chapter order to that chapter's key, so chapter index 4 is looked up under 5.
   */
  Map<Integer, String> chapterKeys;
  private String coverId;
  private int sourceType;
  private ArrayList<String> cachedFileNames;
  /**
   * Chapter count known locally; loadToc refetches the TOC when the cached copy has fewer chapters
   * than this.
   */
  private int localChapterCount;
  /**
   * Zero-based index of the chapter to reopen; applyToc checks for its key and cached file.
   */
  private int localChapterIndex;
  boolean vipOnly;
  /**
   * getInstance creates this lazily and release clears it, so a later getInstance returns a fresh
   * manager with every field unset.
   */
  private static EpubBookManager instance;
  private boolean monthlyVip = false;
  private EpubReaderManager.ReadProgress readListener = null;
  CartoonChapterManager.ChapterNavigationListener cartoonPageListener;
  CartoonChapterManager.ChapterLoadListener cartoonBatchListener;

  private EpubBookManager()
  {
  }

  public static EpubBookManager getInstance()
  {
    if (instance == null)
      instance = new EpubBookManager();
    return instance;
  }

  public static void release()
  {
    if (instance != null)
      instance = null;
  }

  /**
   * Only records the book and prepares directories; it loads no TOC, so loadToc must follow.
   * setContext must also be called before share or shareDialog, which pass mContext on.
   */
  public final void open(String bookId, String bookTitle, String sourceId, boolean vipOnly, String coverId, int sourceType, int chapterIndex, int localChapterCount)
  {
    this.bookTitle = bookTitle;
    this.bookId = bookId;
    this.sourceId = sourceId;
    this.vipOnly = vipOnly;
    this.coverId = coverId;
    this.sourceType = sourceType;
    this.localChapterCount = localChapterCount;
    this.localChapterIndex = chapterIndex;
    ChapterCache.makeDirs(AppConstants.imageDir);
    ChapterCache.makeDirs("/BOOKREADER/Chapter/Epub");
    String coverPath = AppConstants.imageDir + this.bookId + ".jpg";
    // The cover is downloaded only when no file exists yet at imageDir + bookId + ".jpg" and a
    // cover id is known.
    if ((!new File(coverPath).exists()) && (!ChapterCache.isEmpty(this.coverId)))
      ToastUtil.download(ApiService.IMAGE_BASE_URL + this.coverId + "-coverxxl", new CoverDownloadCallback(this, coverPath));
  }

  public final void setContext(Context context)
  {
    this.mContext = context;
  }

  /**
   * The TOC is cached under (bookId, sourceId, "newtoc"). It is refetched when missing or stale:
   * for example, with 120 local chapters and 100 cached, the cached TOC is dropped. Otherwise keys
   * are loaded next.
   */
  public final void loadToc()
  {
    this.toc = ((Toc)ChapterCache.readObject(this.bookId, this.sourceId, "newtoc"));
    if (this.toc == null)
    {
      fetchToc();
      return;
    }
    if (this.localChapterCount > this.toc.getChapters().length)
    {
    	fetchToc();
    	return;
    }
    loadChapterKeys();
  }

  final void loadChapterKeys()
  {
    this.chapterKeys = loadChapterKeyMap();
    // A null or an empty key map both trigger a fetch. The loggedIn flag is true only when an
    // account with a non-null token exists.
    if ((this.chapterKeys == null) || ((this.chapterKeys != null) && (this.chapterKeys.size() == 0)))
    {
      fetchChapters(UserManager.getAccount() != null && UserManager.getAccount().getToken() != null);
      return;
    }
     applyToc();
  }

  private void fetchChapters(boolean loggedIn)
  {
    com.sollalix.zhuishushenqi.engine.request.BookRequestManager.getInstance().fetchChapterKeys(this.bookId, new ChapterKeysCallback(this, loggedIn));
  }

  /**
   * The chapter counts as cached when the file name derived from its link plus ".epub" appears in
   * the book's chapter directory. Any exception, such as an index out of range or no links yet,
   * yields false.
   */
  private boolean isChapterCached(int index)
  {
    try
    {
      String fileName = UserManager.toFileName(this.chapterLinks[index].getLink()) + ".epub";
      ArrayList<String> files = listCachedFiles();
      for (int i = 0; i < files.size(); i++)
      {
        if (fileName.equals(files.get(i)))
          return true;
      }
    }
    catch (Exception e)
    {
    }
    return false;
  }

  /**
   * Lists externalRoot/BOOKREADER/Chapter/Epub/bookId/sourceId and keeps the result in
   * cachedFileNames as well as returning it.
   */
  public final ArrayList<String> listCachedFiles()
  {
    String str1 = this.bookId;
    String str2 = this.sourceId;
    String str3 = File.separator;
    String str4 = str1 + str3 + str2;
    this.cachedFileNames = ChapterCache.listFileNames(new File(AppConstants.externalRoot, "/BOOKREADER/Chapter/Epub" + File.separator + str4));
    return this.cachedFileNames;
  }

  /**
   * A record is written only when the SDK's current book info has the same id as this book. Null
   * info, a null id or another book writes nothing.
   */
  public final void saveReadRecord(int value1, int value2, int value3, int value4)
  {
    BookInfo bookInfo = ZSReaderSDK.get().getBookInfo();
    if ((bookInfo != null) && (bookInfo.getId() != null))
    {
      if (!bookInfo.getId().equals(this.bookId))
        return;
      BookReadRecord.create(bookInfo, this.sourceId, this.host, this.bookTitle, value1, value2, value3, value4, this.sourceType);
    }
  }

  public final boolean isOnShelf()
  {
    return BookReadRecord.getOnShelf(this.bookId) != null;
  }

  /**
   * Returns true only when the monthly flag is set, the stored expiry (in seconds) is still in the
   * future, and enabled is true. For example, now = 1000 s and expiry = 1500 s gives -500 < 0, so
   * the result is true. The result is also kept in monthlyVip.
   */
  public final boolean checkMonthlyVip(boolean enabled)
  {
    boolean monthly = ChapterCache.getBoolean(ZSReaderSDK.getApp(), "user_account_monthly", false);
    long expireTime = ChapterCache.getLong(ZSReaderSDK.getApp(), "user_account_monthly_time", 0L);
    if ((monthly) && (System.currentTimeMillis() / 1000L - expireTime < 0L) && (enabled))
    {
      this.monthlyVip = true;
      return this.monthlyVip;
    }
    this.monthlyVip = false;
    return this.monthlyVip;
  }

  public final String getBookId()
  {
    return this.bookId;
  }

  /**
   * Loads from the key store on first use. If the store yields null, the field stays null and the
   * load is retried on the next call.
   */
  public final Map<Integer, String> getChapterKeys()
  {
    if (this.chapterKeys == null)
      this.chapterKeys = loadChapterKeyMap();
    return this.chapterKeys;
  }

  public final void setReadListener(EpubReaderManager.ReadProgress readProgress)
  {
    this.readListener = readProgress;
  }

  /**
   * Requires setReadListener to have been called first. The TOC dialog treats -1 as "no current
   * chapter".
   */
  public final int getCurrentIndex()
  {
    return this.readListener.chapterIndex;
  }

  public final int getChapterCount()
  {
    int i = 0;
    if (this.chapterLinks != null)
      i = this.chapterLinks.length;
    return i;
  }

  /**
   * Returns a copy, so callers such as the TOC dialog can reverse it without reordering
   * chapterLinks. Returns null before applyToc has run.
   */
  public final ChapterLink[] getChapters()
  {
    ChapterLink[] links = null;
    if (this.chapterLinks != null)
      links = this.chapterLinks.clone();
    return links;
  }

  /**
   * Unlike getChapterKeys, this never reads the store: it only guarantees a non-null (possibly
   * empty) map.
   */
  public final Map<Integer, String> getChapterKeysOrNew()
  {
    if (this.chapterKeys == null)
      this.chapterKeys = new HashMap();
    return this.chapterKeys;
  }

  public final void reloadChapterKeys()
  {
    this.chapterKeys = loadChapterKeyMap();
  }

  public final ChapterLink[] getChapterLinks()
  {
    return this.chapterLinks;
  }

  /**
   * Requires a logged-in account, because the token is read without a null check.
   */
  public final void buyBatch()
  {
    com.sollalix.zhuishushenqi.engine.request.BookRequestManager.getInstance().buyBatch(UserManager.getAccount().getToken(), this.bookId, this.vipOnly, new BatchBuyCallback(this));
  }

  public final boolean isVipOnly()
  {
    return this.vipOnly;
  }

  /**
   * Non-"zhuishuvip" sources get the "other source" label and the host appended, e.g. name "abc"
   * becomes "abc(host)"; the VIP source gets the "official source" label. The current chapter
   * index is sent as a decimal string.
   */
  public final void share(String content)
  {
    String sourceName = ChapterCache.getSourceName(this.sourceType);
    String sourceLabel;
    if (!"zhuishuvip".equals(sourceName))
    {
      sourceLabel = "其他源";
      sourceName = sourceName + "(" + this.host + ")";
    }
    else
    {
      sourceLabel = "正版源";
    }
    com.sollalix.zhuishushenqi.engine.request.BookRequestManager.getInstance().submitChapterInfo(this.mContext, this.bookId, sourceName, "" + this.readListener.chapterIndex, content, sourceLabel);
  }

  public final String getBookTitle()
  {
    return this.bookTitle;
  }

  /**
   * The title and cover come from the stored read record first. The SDK's book info is used only
   * when it is for this same book; otherwise both stay empty strings.
   */
  public final void shareDialog(int shareType)
  {
    String title = "";
    String cover = "";
    BookReadRecord record = BookReadRecord.get(this.bookId);
    if (record != null)
    {
      title = record.getTitle();
      cover = record.getFullCover();
    }
    else
    {
      BookInfo bookInfo = ZSReaderSDK.get().getBookInfo();
      if ((bookInfo != null) && (bookInfo.getId() != null) && (bookInfo.getId().equals(this.bookId)))
      {
        title = bookInfo.getTitle();
        cover = bookInfo.getFullCover();
      }
    }
    String url = "https://share.example/book/" + this.bookId + "?promoterId=YOUR_PROMOTER_ID&channelName=partnerWx&hiddenadBlock=true&shareFrom=app";
    ShareUtil.shareBook(this.mContext, title, "这本书写的很好，你怎么看？", url, cover, shareType, new ShareResultCallback(this, shareType));
  }

  public final void setCartoonPageListener(CartoonChapterManager.ChapterNavigationListener listener)
  {
    this.cartoonPageListener = listener;
  }

  public final void setCartoonBatchListener(CartoonChapterManager.ChapterLoadListener listener)
  {
    this.cartoonBatchListener = listener;
  }

  /**
   * index must be a valid position in chapterLinks, so applyToc must have run.
   */
  public final void loadChapter(int index, ResponseCallback callback)
  {
    com.sollalix.zhuishushenqi.engine.request.BookRequestManager.getInstance().downloadChapter(this.bookId, this.sourceId, this.chapterLinks[index].getLink(), new ChapterLoadCallback(this, callback));
  }

  private void fetchToc()
  {
	  com.sollalix.zhuishushenqi.engine.request.BookRequestManager.getInstance().fetchToc(this.sourceId, new TocLoadCallback(this));
  }

  /**
   * Capacity is the chapter count divided by 0.7, e.g. 70 chapters gives 100. When the id is
   * empty, the key falls back to the last segment of the link: "/a/b/123" gives "123".
   */
  final void applyToc()
  {
    this.host = this.toc.getHost();
    ChapterLink[] chapters = this.toc.getChapters();
    this.chapterLinks = chapters;
    this.chapterLinkMap = new HashMap((int)(chapters.length / 0.7));
    for (ChapterLink link : chapters)
    {
      String key = null;
      try
      {
        key = link.getId();
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      // chapters without an id are keyed by the last segment of their link
      if ((ChapterCache.isEmpty(key)) && (link != null) && (link.getLink() != null))
      {
        String[] parts = link.getLink().split("/");
        key = parts[(-1 + parts.length)];
      }
      this.chapterLinkMap.put(key, link);
    }
    // If the saved chapter's key is known (localChapterIndex 4 checks key 5), that chapter is
    // downloaded when missing or reported ready when cached. Otherwise the first chapter is
    // downloaded when missing, or onVipChapter is signalled when it is cached.
    if (getChapterKeys().containsKey(Integer.valueOf(1 + this.localChapterIndex)))
    {
      if (!isChapterCached(this.localChapterIndex))
      {
    	  com.sollalix.zhuishushenqi.engine.request.BookRequestManager.getInstance().downloadChapter(this.bookId, this.sourceId, this.chapterLinks[this.localChapterIndex].getLink(), new RecordChapterCallback(this));
        return;
      }
      this.cartoonPageListener.onChapterReady();
      return;
    }
    if (!isChapterCached(0))
    {
      com.sollalix.zhuishushenqi.engine.request.BookRequestManager.getInstance().downloadChapter(this.bookId, this.sourceId, this.chapterLinks[0].getLink(), new FirstChapterCallback(this));
      return;
    }
    this.cartoonPageListener.onVipChapter();
  }

  /**
   * The store is chosen in a fixed order: vipOnly first, then the user key store, then the normal
   * store. saveBatchKeys repeats the same order, so reads and writes always use one store.
   */
  final HashMap<Integer, String> loadChapterKeyMap()
  {
    if (this.vipOnly)
      return ChapterCache.loadVipChapterKeys(this.bookId);
    if (UserManager.useUserKeyStore(ZSReaderSDK.getApp()))
      return ChapterCache.loadUserChapterKeys(this.bookId);
    return ChapterCache.loadNormalChapterKeys(this.bookId);
  }

  /**
   * Sends the first chapter's id and the total chapter count as text, e.g. 300 chapters gives
   * "300". Requires a logged-in account and applied chapter links.
   */
  static void requestBatchPrice(EpubBookManager manager)
  {
    com.sollalix.zhuishushenqi.engine.request.BookRequestManager.getInstance()
        .fetchBatchPrice(UserManager.getAccount().getToken(), manager.bookId, manager.sourceId, manager.chapterLinks[0].getId(), "" + manager.chapterLinks.length, new BatchPriceCallback(manager));
  }

  /**
   * A null chapter list changes nothing. Existing keys win: with {5:"k"} stored and a response for
   * orders 5 and 6, only 6 is added. chapterKeys is replaced before saving, so a save failure is
   * only printed and the in-memory map still holds the merged keys.
   */
  static void saveBatchKeys(EpubBookManager manager, BatchPayResponse response)
  {
    List<BatchPayResponse.ChaptersBean> chapters = response.getChapters();
    if (chapters != null)
    {
      Map map;
      if (manager.vipOnly)
        map = ChapterCache.loadVipChapterKeys(manager.bookId);
      else if (UserManager.useUserKeyStore(ZSReaderSDK.getApp()))
        map = ChapterCache.loadUserChapterKeys(manager.bookId);
      else
        map = ChapterCache.loadNormalChapterKeys(manager.bookId);
      // A store with no saved map starts from an empty one.
      if (map == null)
        map = new HashMap();
      // add purchased keys without overwriting the ones already stored
      for (int i = 0; i < chapters.size(); i++)
      {
        if ((!ChapterCache.isEmpty(chapters.get(i).getKey())) && (!map.containsKey(chapters.get(i).getOrder())))
          map.put(chapters.get(i).getOrder(), chapters.get(i).getKey());
      }
      try
      {
        manager.chapterKeys = map;
        if (manager.vipOnly)
        {
          ChapterCache.saveVipChapterKeys(manager.bookId, map);
          return;
        }
        if (UserManager.useUserKeyStore(ZSReaderSDK.getApp()))
        {
          ChapterCache.saveUserChapterKeys(manager.bookId, map);
          return;
        }
        ChapterCache.saveNormalChapterKeys(manager.bookId, map);
        return;
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }
}
