/*
 * Holds the table of contents and reading position for one book, which is either a local text file
 * or an online source given by book id, toc id, source and source type. The online constructor
 * restores the saved chapter and character index from a per-toc record. Callers load the table of
 * contents first: TocTask fetches it through a BookSourceFetcher, falls back to a cached copy,
 * then fills chapters and host. After that, loadChapter serves chapters from ChapterCache or
 * passes them to the ChapterLoader, and SingleChapterTask fetches chapter bodies. Load start and
 * end events are counted in updateLoadState and posted through the shared Handler.
 */
package com.sollalix.zhuishushenqi.reader;

import android.os.Handler;

import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.b.BaseAsyncTask;
import com.sollalix.zhuishushenqi.db.BookReadRecord;
import com.sollalix.zhuishushenqi.db.MixTocRecord;
import com.sollalix.zhuishushenqi.db.TocReadRecord;
import com.sollalix.zhuishushenqi.model.BookInfo;
import com.sollalix.zhuishushenqi.model.Chapter;
import com.sollalix.zhuishushenqi.model.ChapterLink;
import com.sollalix.zhuishushenqi.model.ChapterRoot;
import com.sollalix.zhuishushenqi.model.Toc;
import com.sollalix.zhuishushenqi.reader.txt.TxtReaderUtil;
import com.sollalix.zhuishushenqi.ui.bookinfo.ResultCallback;
import com.sollalix.zhuishushenqi.util.AppConfig;
import com.sollalix.zhuishushenqi.util.AppUtil;
import com.sollalix.zhuishushenqi.util.SdkChecker;
import base.common.util.prefs.ChapterCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class Reader
{
  /**
   * A no-argument Handler binds to the Looper of the constructing thread, so every posted runnable
   * runs there and the Reader must be built on a thread that has a Looper.
   */
  Handler handler = new Handler();
  ArrayList<LoadStateListener> listeners = new ArrayList<>();
  /**
   * Number of loads in progress, changed only inside the synchronized updateLoadState.
   */
  private Integer loadCount = Integer.valueOf(0);
  private ChapterLoader loader;
  private boolean localTxt;
  public String bookId;
  private String host;
  private int charIndex = 0;
  /**
   * Stays -1 until a saved record or a caller sets it; getCurrentChapterTitle returns an empty
   * string while it is out of range.
   */
  private int chapterIndex = -1;
  private ChapterLink[] chapters;
  /**
   * Keyed by chapter order, not by array index, and created lazily by getChapterKeys.
   */
  private Map<Integer, String> chapterKeys;
  /**
   * Maps array index to link and is rebuilt together with chapters in setChapters.
   */
  private Map<Integer, ChapterLink> chapterLinks;
  private BookReadRecord bookReadRecord;
  private MixTocRecord mixTocRecord;
  private TocReadRecord tocReadRecord;
  private String path;
  private String source;
  /**
   * Set to -1 for a local file; the value 5 selects the mix-record path through isMixSource.
   */
  private final int sourceType;
  private String sourceKey;
  private LoadStateListener tocListener;
  private LoadStateListener chapterListener;
  private TocFetchTask tocFetchTask;
  private BookSourceFetcher settings;
  public String tocId;
  private Toc toc;

  static
  {
    int[] is = {1, -1, 2, 3, 0};
  }

  /**
   * For a local file no records are read, so the position stays at chapter -1, character 0, and
   * the table of contents later comes from TxtReaderUtil.
   */
  public Reader(String path)
  {
    SdkChecker.check();
    this.localTxt = false;
    this.loader = new DefaultChapterLoader(this);
    this.path = path;
    this.localTxt = true;
    this.sourceType = -1;
  }

  /**
   * The position is restored only when a BookReadRecord exists for the book and tocId is non-null;
   * otherwise both toc records stay null and saveReadProgress only updates the fields in memory.
   */
  public Reader(String bookId, String tocId, String source, int sourceType)
  {
    SdkChecker.check();
    this.localTxt = false;
    this.loader = new DefaultChapterLoader(this);
    this.bookId = bookId;
    this.tocId = tocId;
    this.source = source;
    this.sourceType = sourceType;
    this.bookReadRecord = BookReadRecord.get(bookId);
    if ((this.bookReadRecord != null) && (this.tocId != null))
    {
      this.bookReadRecord.getAuthor();
      if (isMixSource())
      {
        this.mixTocRecord = MixTocRecord.get(this.tocId);
        if (this.mixTocRecord != null)
        {
          this.chapterIndex = this.mixTocRecord.getChapterIndex();
          this.charIndex = this.mixTocRecord.getCharIndex();
          return;
        }
        // The new record is not saved here; its first save happens in saveReadProgress.
        this.mixTocRecord = new MixTocRecord();
        this.mixTocRecord.setBookId(this.bookId);
        this.mixTocRecord.setTocId(this.tocId);
        return;
      }
      this.tocReadRecord = TocReadRecord.get(this.tocId);
      if (this.tocReadRecord != null)
      {
        this.chapterIndex = this.tocReadRecord.getChapterIndex();
        this.charIndex = this.tocReadRecord.getCharIndex();
        return;
      }
      this.tocReadRecord = new TocReadRecord();
      this.tocReadRecord.setBookId(this.bookId);
      this.tocReadRecord.setTocId(this.tocId);
      return;
    }
  }

  private boolean isMixSource()
  {
    // Source type 5 keeps its position in MixTocRecord, and all other types use TocReadRecord.
    return 5 == this.sourceType;
  }

  public final void saveReadProgress(int chapterIndex, int charIndex)
  {
    // The fields are always updated, but the position is persisted only when a book record exists.
    this.chapterIndex = chapterIndex;
    this.charIndex = charIndex;
    if (isMixSource())
    {
      if ((this.bookReadRecord != null) && (this.mixTocRecord != null))
      {
        this.mixTocRecord.setChapterIndex(this.chapterIndex);
        this.mixTocRecord.setCharIndex(this.charIndex);
        this.mixTocRecord.save();
      }
      return;
    }
    try
    {
      if (this.bookReadRecord == null) {
        return;
      }
      // Points the book record at the toc being read, and writes it only when the stored toc id
      // differs or is missing.
      if ((this.bookReadRecord.getTocId() == null) || (!this.bookReadRecord.getTocId().equals(this.tocId)))
      {
        this.bookReadRecord.setTocId(this.tocId);
        this.bookReadRecord.save();
      }
      this.tocReadRecord.setChapterIndex(this.chapterIndex);
      this.tocReadRecord.setCharIndex(this.charIndex);
      // The title comes from the current chapterIndex, so it is empty until chapters are loaded.
      this.tocReadRecord.setChapterTitle(getCurrentChapterTitle());
      this.tocReadRecord.setHost(this.host);
      this.tocReadRecord.save();
    }
    catch (Exception e)
    {
      // Any failure while saving is printed and not passed to the caller.
      e.printStackTrace();
    }
  }

  public final void createReadRecord()
  {
    BookInfo bookInfo = ZSReaderSDK.get().getBookInfo();
    if ((bookInfo != null) && (bookInfo.getId() != null))
    {
      // A record is created only for the book the SDK currently holds as its BookInfo; mix sources
      // are created without host and chapter title.
      if (!bookInfo.getId().equals(this.bookId)) {
        return;
      }
      if (isMixSource())
      {
        BookReadRecord.create(bookInfo, this.tocId, this.chapterIndex, this.charIndex, this.sourceType);
        return;
      }
      BookReadRecord.create(bookInfo, this.tocId, this.host, getCurrentChapterTitle(), this.chapterIndex, this.charIndex, this.sourceType);
    }
  }

  public final void loadToc(TocCallback callback, boolean force)
  {
    // Each call starts a new thread, and TocLoadRunnable receives the force flag and the callback.
    new Thread(new TocLoadRunnable(this, force, callback)).start();
  }

  /**
   * Action 0 marks the start of a load, any other value its end; the loading
   * indicator is shown for the first running load and hidden after the last one.
   */
  private synchronized void updateLoadState(int action, Type type)
  {
    if (action == 0)
    {
      // Example with two overlapping loads: the count goes 0→1 and shows progress, then 1→2 shows
      // nothing; on finishing it goes 2→1 and hides nothing, then 1→0 hides. Show is posted before
      // the started event, and hide before the finished event.
      this.loadCount = Integer.valueOf(1 + this.loadCount.intValue());
      if (this.loadCount.intValue() == 1) {
        this.handler.post(new ShowProgressRunnable(this));
      }
      this.handler.post(new LoadStartedRunnable(this, type));
    }
    else
    {
      this.loadCount = Integer.valueOf(-1 + this.loadCount.intValue());
      if (this.loadCount.intValue() == 0) {
        this.handler.post(new HideProgressRunnable(this));
      }
      this.handler.post(new LoadFinishedRunnable(this, type));
    }
  }

  public final void loadChapter(int index, ResultCallback<ReaderChapter> callback, boolean refresh, boolean loadVip)
  {
    // Index clamping, for example with 10 chapters: 12 becomes 9 and -3 becomes 0.
    ChapterLink[] links = this.chapters;
    if ((links == null) || (links.length == 0))
    {
      ReaderChapter emptyChapter = new ReaderChapter();
      // With no table of contents, the chapter is returned at once with status -4 and the loader
      // is not called.
      emptyChapter.setStatus(-4);
      callback.onSuccess(emptyChapter);
      finishChapterLoad();
      return;
    }
    if (index < 0) {
      index = 0;
    } else if (index >= links.length) {
      index = links.length - 1;
    }
    ChapterLink link = links[index];
    if ((this.bookId != null) && (this.tocId != null) && (link != null) && (link.getLink() != null))
    {
      // The cache key comes from the chapter URL, the same key SingleChapterTask uses when it
      // stores a chapter.
      String key = AppUtil.getCacheKey(link.getLink());
      Chapter cachedChapter = (Chapter)ChapterCache.get(this.bookId, this.tocId, key);
      // a cached VIP chapter without content has to be loaded again
      if ((cachedChapter != null) && ((!link.isVip()) || (!ChapterCache.isEmpty(cachedChapter.getContent()))))
      {
        ReaderChapter readerChapter = createChapter(link, index);
        readerChapter.setBody(cachedChapter.getBody());
        readerChapter.setCpContent(cachedChapter.getContent());
        readerChapter.setId(cachedChapter.getId());
        readerChapter.setOrder(link.getOrder());
        readerChapter.setIsVip((link.isVip()) || (cachedChapter.isVip()));
        readerChapter.setCurrency(link.getCurrency());
        // Chapter keys are looked up by chapter order, not by index.
        String chapterKey = getChapterKeys().get(link.getOrder());
        if (chapterKey != null) {
          readerChapter.setKey(chapterKey);
        }
        // Overwrites the cached entry with the built ReaderChapter, so the cache now carries the
        // key and the combined VIP flag.
        ChapterCache.put(this.bookId, this.tocId, key, readerChapter);
        // An exception thrown by the callback is caught so that finishChapterLoad still runs.
        try
        {
          callback.onSuccess(readerChapter);
        }
        catch (Exception localException)
        {
          localException.printStackTrace();
        }
        finishChapterLoad();
        return;
      }
    }
    // Without loadVip or refresh, a free chapter goes to the loader with refresh true, and a VIP
    // chapter is returned built from its link alone, without a body.
    if ((link != null) && (!loadVip) && (!refresh))
    {
      if (!link.isVip())
      {
        createChapter(link, index).setOrder(link.getOrder());
        this.loader.loadChapter(index, callback, true);
      }
      else
      {
        ReaderChapter vipChapter = createChapter(link, index);
        vipChapter.setOrder(link.getOrder());
        callback.onSuccess(vipChapter);
      }
      finishChapterLoad();
      return;
    }
    // Reached when refresh or loadVip is set or the link is null; this path does not call
    // finishChapterLoad here.
    this.loader.loadChapter(index, callback, refresh);
  }

  private void finishChapterLoad()
  {
    updateLoadState(1, Type.CHAPTER);
  }

  private ReaderChapter createChapter(ChapterLink link, int index)
  {
    // The last index is passed along with the position; it is 0 when there are no chapters.
    return ReaderChapter.create(link, getLastChapterIndex(), index);
  }

  public final TocFetchTask getTocFetchTask()
  {
    return this.tocFetchTask;
  }

  public final void setTocListener(LoadStateListener listener)
  {
    this.tocListener = listener;
  }

  public final void setChapterListener(LoadStateListener listener)
  {
    this.chapterListener = listener;
  }

  public final ChapterLink[] getChapters()
  {
    return this.chapters;
  }

  public final Map<Integer, String> getChapterKeys()
  {
    // Never returns null, so callers can call get on the result directly.
    if (this.chapterKeys == null) {
      this.chapterKeys = new HashMap<>();
    }
    return this.chapterKeys;
  }

  public final void setChapterKeys(Map<Integer, String> chapterKeys)
  {
    this.chapterKeys = chapterKeys;
  }

  public final int getChapterCount()
  {
    return this.chapters != null ? this.chapters.length : 0;
  }

  public final int getLastChapterIndex()
  {
    // Examples: 0 chapters gives -1, which is clamped to 0; 10 chapters gives 9.
    int last = getChapterCount() - 1;
    return last < 0 ? 0 : last;
  }

  public final ChapterLink[] getChaptersCopy()
  {
    // Array clone is shallow: it returns a new array holding the same ChapterLink objects.
    return this.chapters != null ? this.chapters.clone() : null;
  }

  public final String getHost()
  {
    return this.host;
  }

  public final String getSource()
  {
    return this.source;
  }

  public final int getChapterIndex()
  {
    return this.chapterIndex;
  }

  public final void setChapterIndex(int chapterIndex)
  {
    this.chapterIndex = chapterIndex;
  }

  public final int getCharIndex()
  {
    return this.charIndex;
  }

  public final void resetCharIndex(int charIndex)
  {
    this.charIndex = 0;
  }

  public final boolean isOnShelf()
  {
    return BookReadRecord.getOnShelf(this.bookId) != null;
  }

  public final String getCurrentChapterTitle()
  {
    ChapterLink link = null;
    if ((this.chapters != null) && (this.chapterIndex >= 0) && (this.chapterIndex < this.chapters.length)) {
      link = this.chapters[this.chapterIndex];
    }
    if (link != null) {
      return link.getTitle();
    }
    return "";
  }

  public final String getChapterTitle(int index)
  {
    String title = null;
    // Returns null when there are no chapters, for a negative index and for an index past the end.
    if ((this.chapters != null) && (index >= 0))
    {
      if (index >= this.chapters.length) {
        return null;
      }
      title = this.chapters[index].getTitle();
    }
    return title;
  }

  public final void setSourceKey(String sourceKey)
  {
    this.sourceKey = sourceKey;
  }

  @Deprecated
  public final void addListener(LoadStateListener listener)
  {
    this.listeners.add(listener);
  }

  private BookSourceFetcher createSettings(String tocId, String host, String sourceKey)
  {
    // Prefers the stored book record and falls back to the SDK's BookInfo with this source type;
    // when neither exists it returns null, and fetchToc and fetchChapter then return null.
    BookSourceFetcher readerSettings = null;
    if (this.bookReadRecord != null)
    {
      readerSettings = new BookSourceFetcher(this.bookReadRecord);
    }
    else
    {
      BookInfo bookInfo = ZSReaderSDK.get().getBookInfo();
      if (bookInfo != null) {
        readerSettings = new BookSourceFetcher(bookInfo, this.sourceType);
      }
    }
    if (readerSettings != null) {
      readerSettings.setSource(tocId, host, sourceKey);
    }
    return readerSettings;
  }

  private Toc fetchToc()
  {
    return this.settings != null ? this.settings.fetchToc() : null;
  }

  private Toc loadCachedToc()
  {
    // The table of contents is cached per book and toc under the fixed key "newtoc", which TocTask
    // and TocFetchTask share.
    return (Toc)ChapterCache.get(this.bookId, this.tocId, "newtoc");
  }

  private void cacheToc(Toc toc)
  {
    ChapterCache.put(this.bookId, this.tocId, "newtoc", toc);
  }

  private void setChapters(ChapterLink[] chapters)
  {
    this.chapters = chapters;
    // Sizes the map so that length/0.7 stays above the 0.75 load threshold; for example 70
    // chapters gives 100, which HashMap rounds up to 128, so no rehash happens while filling.
    this.chapterLinks = new HashMap<>((int)(chapters.length / 0.7));
    for (int i = 0; i < chapters.length; i++)
    {
      ChapterLink link = chapters[i];
      this.chapterLinks.put(i, link);
    }
  }

  private ChapterRoot fetchChapter(ChapterLink link, int index)
  {
    BookSourceFetcher readerSettings = this.settings;
    ChapterRoot root = null;
    if (readerSettings != null)
    {
      // The global read mode and options are applied to the shared fetcher before every chapter
      // fetch.
      this.settings.setMode(AppConfig.readMode);
      this.settings.setOption(AppConfig.baseOption);
      this.settings.setOption(AppConfig.extraOption);
      root = this.settings.fetchChapter(link, index);
    }
    return root;
  }

  /**
   * Fetches the table of contents in the background with the current settings and caches it. It
   * then applies host and chapters on completion, notifies the listener and clears the reader's
   * reference; unlike TocTask it does not fall back to the cached copy.
   */
  public final class TocFetchTask extends BaseAsyncTask
  {
    private LoadListener loadListener;
    private Reader reader = Reader.this;

    @Override
    protected final void onPostExecute(Object result)
    {
      // The result is the Boolean returned by doInBackground, which is true only when a table of
      // contents was fetched.
      Boolean success = (Boolean)result;
      super.onPostExecute(success);
      if (success)
      {
        this.reader.host = this.reader.toc.getHost();
        this.reader.setChapters(this.reader.toc.getChapters());
      }
      if (this.loadListener != null)
      {
        if (success) {
          this.loadListener.onSuccess();
        } else {
          this.loadListener.onFailure();
        }
      }
      this.reader.tocFetchTask = null;
    }

    public final void setLoadListener(LoadListener loadListener)
    {
      this.loadListener = loadListener;
    }

    @Override
    protected final Object doInBackground(Object[] params)
    {
      this.reader.toc = this.reader.fetchToc();
      if (this.reader.toc != null) {
        this.reader.cacheToc(this.reader.toc);
      }
      return this.reader.toc != null;
    }
  }

  public interface LoadListener
  {
    void onSuccess();

    void onFailure();
  }

  public interface TocCallback
  {
    void onSuccess();

    void onFailure();
  }

  public interface ReaderCallback
  {
    void onAutoPlayStop();

    void onAutoPlayStart();
  }

  public interface LoadStateListener
  {
    void onLoadStart();

    void onLoadFinish();
  }

  interface ChapterLoader
  {
    void loadChapter(int index, ResultCallback<ReaderChapter> callback, boolean refresh);
  }

  /**
   * Builds one ReaderChapter, either from the local file or from the fetcher, and sets a status on
   * failure. The result is passed to onChapterLoaded on the thread running the task, not through
   * the Handler.
   */
  abstract class SingleChapterTask
    implements Runnable
  {
    private Reader reader = Reader.this;
    private int index;

    public SingleChapterTask(int index)
    {
      this.index = index;
    }

    @Override
    public void run()
    {
      ChapterLink[] links = this.reader.getChapters();
      // The index is clamped only at the top: with 5 links, index 7 becomes 4.
      if ((links.length > 0) && (this.index >= links.length)) {
        this.index = (-1 + links.length);
      }
      ChapterLink link = links[this.index];
      ReaderChapter readerChapter;
      boolean unreadable;
      if (link == null)
      {
        readerChapter = new ReaderChapter();
        unreadable = true;
      }
      else
      {
        unreadable = link.getUnreadble();
        readerChapter = this.reader.createChapter(link, this.index);
      }
      if (unreadable)
      {
        // Source types 5 and 10 get status -2, and all other types get -3.
        readerChapter.setStatus((this.reader.sourceType != 5) && (this.reader.sourceType != 10) ? -3 : -2);
      }
      else if (this.reader.localTxt)
      {
        try
        {
          readerChapter.setBody(ChapterCache.readLocalChapter(this.reader.path, links, this.index).getChapter().getBody());
        }
        catch (Exception e)
        {
          // Any exception while reading the local file gives status -1.
          readerChapter.setStatus(-1);
        }
      }
      else
      {
        ChapterRoot root = this.reader.fetchChapter(link, this.index);
        if ((root != null) && (root.getChapter() != null))
        {
          Chapter chapter = root.getChapter();
          if (chapter.getBody() != null)
          {
            readerChapter.setBody(chapter.getBody());
            readerChapter.setCpContent(chapter.getContent());
            readerChapter.setId(chapter.getId());
            readerChapter.setOrder(link.getOrder());
            readerChapter.setIsVip(chapter.isVip());
            if (chapter.getLink() != null) {
              readerChapter.setLink(chapter.getLink());
            }
            readerChapter.setIsVip((link.isVip()) || (chapter.isVip()));
            readerChapter.setCurrency(link.getCurrency());
            // The chapter is cached only when a key is known for its order; otherwise it is
            // returned but not stored.
            String chapterKey = this.reader.getChapterKeys().get(link.getOrder());
            if (chapterKey != null)
            {
              readerChapter.setKey(chapterKey);
              ChapterCache.put(this.reader.bookId, this.reader.tocId, AppUtil.getCacheKey(link.getLink()), readerChapter);
            }
          }
          else
          {
            // The fetch answered without a body, so the status is copied from the response.
            readerChapter.setStatus(root.getStatus());
          }
        }
        else
        {
          readerChapter.setStatus(-1);
        }
      }
      onChapterLoaded(readerChapter);
    }

    public abstract void onChapterLoaded(ReaderChapter chapter);
  }

  /**
   * Brackets the load with start and end events, and the end event is sent on every path. It
   * parses the local file or fetches remotely, falls back to the cache, applies the result, and
   * caches a remote result. Only when every source fails is the failure posted.
   */
  abstract class TocTask
    implements Runnable
  {
    private Reader reader = Reader.this;

    protected TocTask(boolean force) {}

    @Override
    public void run()
    {
      this.reader.updateLoadState(0, Type.TOC);
      if (this.reader.localTxt)
      {
        this.reader.toc = TxtReaderUtil.loadToc(this.reader.path);
      }
      else
      {
        this.reader.settings = this.reader.createSettings(this.reader.tocId, this.reader.host, this.reader.sourceKey);
        this.reader.toc = this.reader.fetchToc();
        if (this.reader.toc == null) {
          this.reader.toc = this.reader.loadCachedToc();
        }
      }
      if ((this.reader.toc != null) && (this.reader.toc.getChapters() != null))
      {
        applyToc();
        // Local tables of contents are not cached because they are parsed again from the path.
        if (!this.reader.localTxt) {
          this.reader.cacheToc(this.reader.toc);
        }
      }
      else
      {
        // This second cache read also covers a fetched table of contents whose chapter list is
        // null.
        this.reader.toc = this.reader.loadCachedToc();
        if ((this.reader.toc != null) && (this.reader.toc.getChapters() != null)) {
          applyToc();
        } else {
          this.reader.handler.post(new TocFailedRunnable(this));
        }
      }
      this.reader.updateLoadState(1, Type.TOC);
    }

    private void applyToc()
    {
      // Host and chapters are set on the worker thread before the posted runnable runs, so
      // onTocLoaded sees them.
      this.reader.host = this.reader.toc.getHost();
      this.reader.setChapters(this.reader.toc.getChapters());
      this.reader.handler.post(new TocLoadedRunnable(this));
    }

    public abstract void onTocLoaded();

    public abstract void onTocFailed();
  }

  /**
   * Code 0 selects chapterListener and any other code selects tocListener; getListener returns
   * null when that listener was never set.
   */
  public enum Type
  {
    CHAPTER(0),
    TOC(1);

    private int code;

    Type(int code)
    {
      this.code = code;
    }

    public final LoadStateListener getListener(Reader reader)
    {
      if (this.code == 0) {
        return reader.chapterListener;
      }
      return reader.tocListener;
    }
  }
}
