/*
 * Wires the reader screen together. onCreate sets up the BookView, touch handling, battery
 * receiver, bottom bar and settings view; then resolveBook fetches the book info and source off
 * the main thread, and openBook hands them to EpubBookManager, whose callbacks choose the first
 * chapter. Later chapter changes go through requestChapter, which keeps the request in
 * pendingChapter and pendingAtEnd so that a key load or a purchase can retry it. openChapter
 * builds the PageAdapter once and reloads ReaderConfig after layout. onPageReady sets pageShown,
 * which gates taps, scrolling, reloads on setting changes and the read record saved in onPause.
 */
package com.peltario.epubreader.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peltario.epubreader.R;
import com.peltario.epubreader.book.PageAdapter;
import com.peltario.epubreader.view.AnimatedImageView;
import com.peltario.epubreader.view.BookView;
import com.peltario.epubreader.view.ReaderConfig;
import com.peltario.epubreader.view.ReaderStorage;
import com.sdk.EpubReaderManager;
import com.sdk.ReaderCallback;
import com.sdk.ReadingSession;
import com.sollalix.zhuishushenqi.AppConstants;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.db.TocReadRecord;
import com.sollalix.zhuishushenqi.engine.request.BookRequestManager;
import com.sollalix.zhuishushenqi.httputils.ThreadPoolHolder;
import com.sollalix.zhuishushenqi.interfaceutil.ResponseCallback;
import com.sollalix.zhuishushenqi.model.BookInfo;
import com.sollalix.zhuishushenqi.model.ChapterLink;
import com.sollalix.zhuishushenqi.model.TocSourceRoot;
import com.sollalix.zhuishushenqi.reader.cartoon.CartoonChapterManager;
import com.sollalix.zhuishushenqi.reader.cartoon.MenuLayout;
import com.sollalix.zhuishushenqi.reader.epub.BuyPageDialog;
import com.sollalix.zhuishushenqi.reader.epub.EpubBookManager;
import com.sollalix.zhuishushenqi.reader.epub.EpubOptionHost;
import com.sollalix.zhuishushenqi.reader.epub.NightModeManager;
import com.sollalix.zhuishushenqi.reader.epub.ReaderBottomBar;
import com.sollalix.zhuishushenqi.reader.epub.ReaderSettingView;
import com.sollalix.zhuishushenqi.util.ToastUtil;
import com.sollalix.zhuishushenqi.util.UserManager;

import java.io.File;
import java.util.Map;

import base.common.util.prefs.ChapterCache;
import jedi.option.Options;

/**
 * The EPUB reader. Started with the extras "bookId" and "tocId" (null: the book's first source);
 * it opens the book through EpubBookManager (table of contents, chapter keys, the chapter's
 * download) at the place the toc's reading record keeps, and shows it in the BookView. Taps on the
 * sides turn pages, one in the middle shows the menu. A chapter that is not at hand is downloaded
 * when it is free or its key is stored; otherwise the reader is asked to sign in or to buy.
 */
public class CoreReaderActivity extends Activity implements CartoonChapterManager.ChapterNavigationListener,
        CartoonChapterManager.ChapterLoadListener, EpubReaderManager.ChapterRequestListener, ReaderCallback,
        PageAdapter.ChapterSource, ReaderBottomBar.ModeListener, ReaderBottomBar.BackListener,
        MenuLayout.TocItemListener, ReaderSettingView.SettingListener {
    private RelativeLayout root;
    private BookView bookView;
    private View loadingView;
    private View progressView;
    private TextView loadingText;
    private AnimatedImageView coverView;
    private EpubBookManager manager;
    private String bookId;
    private String tocId;
    /**
     * Chapter and character index from the toc's reading record; both stay 0 when there is none.
     */
    private int startChapter;
    private int startOffset;
    /**
     * Created by the first openChapter and then moved between chapters; it is null until a chapter
     * has opened, which onChapterRequested and onPause check.
     */
    private PageAdapter chapter;
    private BatteryReceiver batteryReceiver;
    private GestureDetector gestureDetector;
    /**
     * Non-null while the buy page is open, so showBuyPage never stacks a second one.
     */
    private BuyPageDialog buyPage;
    /** The chapter asked for while it is being bought, downloaded or signed in for; -1 for none. */
    private int pendingChapter = -1;
    /** Whether that chapter opens at its end. */
    private boolean pendingAtEnd;
    /**
     * Set by the first onPageReady and never cleared. Until then the loading view covers the book,
     * every tap opens the menu, and setting changes do not reload.
     */
    private boolean pageShown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_core_reader);
        ReaderStorage.init(this);
        root = (RelativeLayout) findViewById(R.id.core_reader_root);
        bookView = (BookView) findViewById(R.id.book_view);
        loadingView = findViewById(R.id.core_reader_loading);
        progressView = findViewById(R.id.core_reader_progress);
        loadingText = (TextView) findViewById(R.id.core_reader_loading_text);
        coverView = (AnimatedImageView) findViewById(R.id.core_reader_cover);
        NightModeManager.getInstance().applyMenuState(this, false, null);
        bookView.initViews();
        bookView.innerView.setClickable(true);
        bookView.setClickable(true);
        bookView.setWillNotDraw(false);
        // 16dp in pixels; the text keeps 16dp on the sides and 32dp at top and bottom, both as
        // margins and as padding.
        int margin = (int) (16 * getResources().getDisplayMetrics().density);
        bookView.setHorizontalMargin(margin);
        bookView.setVerticalMargin(2 * margin);
        bookView.setPadding(margin, 2 * margin, margin, 2 * margin);
        bookView.setLinkColor(getResources().getColor(com.sollalix.zhuishushenqi.R.color.epub_link));
        gestureDetector = new GestureDetector(this, new TapListener());
        bookView.setOnTouchListener(TouchListener.create(gestureDetector));
        batteryReceiver = new BatteryReceiver(this);

        bookId = getIntent().getStringExtra("bookId");
        tocId = getIntent().getStringExtra("tocId");
        EpubBookManager.release();
        manager = EpubBookManager.getInstance();
        EpubReaderManager.getInstance().setChapterRequestListener(this);
        // -1 marks that no chapter is shown yet; openChapter sets the real index.
        ReadingSession.getInstance().getProgress().chapterIndex = -1;
        // Night-mode changes call applyTheme through this runnable; onDestroy detaches it with
        // attach(null, null).
        NightModeManager.getInstance().attach(this, new Runnable() {
            @Override
            public void run() {
                applyTheme();
            }
        });
        ReaderBottomBar bar = ReaderBottomBar.getInstance();
        bar.reset();
        bar.setModeListener(this);
        bar.setBackListener(this);
        bar.setMenuListener(this);
        ReaderSettingView.getInstance().createView(this, root, this);
        // Runs once before any page exists, so the loading view already gets the page colours.
        applyTheme();
        resolveBook();
    }

    /** The book's info and source, fetched unless at hand; then the book opens. */
    private void resolveBook() {
        // Read on the UI thread and captured; the worker fetches the info again only when it is
        // missing or belongs to another book.
        final BookInfo known = ZSReaderSDK.get().getBookInfo();
        ThreadPoolHolder.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                BookInfo info = known;
                String source = tocId;
                Exception failure = null;
                try {
                    if (info == null || !bookId.equals(info.getId()))
                        info = ApiClient.getInstance().getBookInfo(bookId);
                    // With no tocId extra, the first source the server lists is used; a missing or
                    // empty list leaves source null, which counts as a failure below.
                    if (source == null) {
                        TocSourceRoot sources = ApiClient.getInstance().getTocSources(bookId);
                        if (sources != null && sources.getSources() != null && !sources.getSources().isEmpty())
                            source = sources.getSources().get(0).get_id();
                    }
                } catch (Exception e) {
                    // Any exception ends the fetch; failed then becomes true, so whatever was
                    // fetched before it is not used.
                    failure = e;
                }
                final BookInfo bookInfo = info;
                final String sourceId = source;
                final boolean failed = failure != null || bookInfo == null || sourceId == null;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The activity may have been closed while the fetch ran; nothing is shown
                        // then.
                        if (isFinishing())
                            return;
                        if (failed)
                            onChapterError();
                        else
                            openBook(bookInfo, sourceId);
                    }
                });
            }
        });
    }

    private void openBook(BookInfo info, String sourceId) {
        // From here on tocId is set; getChapterFile and the buy page both use it.
        tocId = sourceId;
        ZSReaderSDK.get().setBookInfo(info);
        TocReadRecord place = TocReadRecord.get(tocId);
        if (place != null) {
            startChapter = place.getChapterIndex();
            startOffset = place.getCharIndex();
        }
        boolean vipOnly = manager.checkMonthlyVip(info.isAllowMonthly());
        // Only the start chapter is passed here; onChapterReady later hands the saved offset to
        // openChapter.
        manager.open(bookId, info.getTitle(), tocId, vipOnly, info.getCover(), 9, startChapter, 0);
        manager.setContext(this);
        manager.setCartoonPageListener(this);
        manager.setCartoonBatchListener(this);
        manager.setReadListener(ReadingSession.getInstance().getProgress());
        // decodeFile returns null for a missing or undecodable file, which the option wrapper
        // turns into no call, so the cover view is left unchanged.
        Options.option(BitmapFactory.decodeFile(AppConstants.imageDir + bookId + ".jpg")).forEach(ImageBitmapCommand.create(coverView));
        // Nothing is shown until the manager calls back; the callbacks below pick the chapter.
        manager.loadToc();
    }

    // ---- EpubBookManager: the book is ready ----

    /** The chapter of the reading record is at hand. */
    @Override
    public void onChapterReady() {
        openChapter(startChapter, startOffset, false);
    }

    /** The record's chapter is not unlocked; the first chapter is at hand. */
    @Override
    public void onVipChapter() {
        ChapterLink[] links = manager.getChapterLinks();
        // A saved chapter that is free and inside the toc is retried through requestChapter, which
        // also downloads it. Any other case opens chapter 0 at its start. Example: a record at
        // chapter 5 of 20 that is free reopens chapter 5 at its saved offset.
        if (startChapter > 0 && startChapter < links.length && !links[startChapter].isVip())
            requestChapter(startChapter, startOffset, false);
        else
            openChapter(0, 0, false);
    }

    @Override
    public void onChapterError() {
        // The spinner is hidden but the loading view stays up with the failure text, so the reader
        // sees why no page appears.
        showLoading(false);
        loadingView.setVisibility(View.VISIBLE);
        loadingText.setText(com.sollalix.zhuishushenqi.R.string.epub_load_failed);
    }

    // ---- keys taken for a VIP ----

    @Override
    public void onLoaded() {
        // Only a chapter that is still waiting is retried, and from its start; the offset is not
        // kept across the unlock.
        if (pendingChapter >= 0)
            requestChapter(pendingChapter, 0, pendingAtEnd);
    }

    @Override
    public void onLoadFailed() {
        // When the keys cannot be taken, the reader is offered the purchase instead.
        showBuyPage();
    }

    // ---- chapters ----

    @Override
    public int getChapterCount() {
        return manager.getChapterCount();
    }

    @Override
    public String getChapterFile(int index) {
        // A locked chapter reports null even when its file is on disk.
        if (!isUnlocked(index))
            return null;
        File file = BookRequestManager.chapterFile(bookId, tocId, manager.getChapterLinks()[index].getLink());
        // Null also while the chapter is not downloaded yet; requestChapter then downloads it.
        return file.isFile() ? file.getPath() : null;
    }

    /** Free, or its key (by 1-based order) is stored. */
    private boolean isUnlocked(int index) {
        if (!manager.getChapterLinks()[index].isVip())
            return true;
        Map<Integer, String> keys = manager.getChapterKeys();
        // Example: chapter index 4 needs key 5. A null key map leaves every VIP chapter locked.
        return keys != null && keys.containsKey(index + 1);
    }

    @Override
    public void onChapterRequested(int index) {
        // A chapter before the one shown opens at its end, so paging backwards across chapters
        // lands on its last page; with no chapter shown yet, it opens at its start.
        requestChapter(index, 0, chapter != null && index < chapter.getIndex());
    }

    /** Opens the chapter at the text position, or at its end; it is downloaded or unlocked first when needed. */
    private void requestChapter(final int index, final int offset, final boolean atEnd) {
        ChapterLink[] links = manager.getChapterLinks();
        // Before the toc has loaded there are no links, and the request is dropped.
        if (links == null)
            return;
        // Example: with 20 chapters, index -1 shows the first-chapter toast and 20 the
        // last-chapter toast; nothing else changes.
        if (index < 0 || index >= links.length) {
            ToastUtil.show(this, index < 0 ? com.sollalix.zhuishushenqi.R.string.epub_first_chapter
                    : com.sollalix.zhuishushenqi.R.string.epub_last_chapter);
            return;
        }
        // Recorded before the unlock check, so onLoaded or the buy page's confirm can retry this
        // chapter once it is unlocked.
        pendingChapter = index;
        pendingAtEnd = atEnd;
        if (!isUnlocked(index)) {
            unlock();
            return;
        }
        if (getChapterFile(index) != null) {
            openChapter(index, offset, atEnd);
            return;
        }
        // The download runs asynchronously, and each callback checks isFinishing because the
        // activity may have closed meanwhile. On failure the spinner is hidden and pendingChapter
        // is left set.
        showLoading(true);
        manager.loadChapter(index, new ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                if (!isFinishing())
                    openChapter(index, offset, atEnd);
            }

            @Override
            public void onFailure(Object error) {
                if (isFinishing())
                    return;
                showLoading(false);
                ToastUtil.show(CoreReaderActivity.this, com.sollalix.zhuishushenqi.R.string.epub_load_failed);
            }
        });
    }

    /** Shows the chapter at the text position, or at its end. */
    private void openChapter(int index, final int offset, boolean atEnd) {
        // Clearing the request first keeps a later onLoaded or purchase from reopening this
        // chapter.
        pendingChapter = -1;
        // The adapter and reader config are set up only once; later chapters reuse them through
        // moveTo.
        if (chapter == null) {
            chapter = new PageAdapter(this, index);
            ReaderConfig.getInstance().open(bookView, bookId, chapter, ReaderSettingView.isScrollMode());
            ReaderConfig.getInstance().setCallback(this);
            applyTextSize();
        }
        // moveTo returning false is handled as a load failure.
        if (!chapter.moveTo(index, atEnd)) {
            onChapterError();
            return;
        }
        ReadingSession.getInstance().getProgress().chapterIndex = index;
        final ReaderConfig config = ReaderConfig.getInstance();
        config.pageTurner.clear();
        config.pageTurner.reset();
        // Opening at the end passes Integer.MAX_VALUE, which is past any real offset in the
        // chapter.
        config.pageTurner.setOffset(atEnd ? Integer.MAX_VALUE : offset);
        // The loading state lasts until onPageReady or onLoadFailed answers the reload.
        showLoading(true);
        whenLaidOut(new Runnable() {
            @Override
            public void run() {
                config.reload();
            }
        });
    }

    private void whenLaidOut(final Runnable action) {
        // Reloading needs a measured width. Before the first layout, the action waits for a global
        // layout pass in which the inner view has a width, then unhooks itself so it runs only
        // once.
        if (bookView.innerView.getMeasuredWidth() > 0) {
            action.run();
            return;
        }
        bookView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (bookView.innerView.getMeasuredWidth() == 0)
                    return;
                bookView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                action.run();
            }
        });
    }

    private void showLoading(boolean loading) {
        progressView.setVisibility(loading ? View.VISIBLE : View.GONE);
        if (loading) {
            loadingText.setText(com.sollalix.zhuishushenqi.R.string.epub_loading);
            // Once a page has been shown, the full cover stays hidden and only the spinner shows,
            // so the old page stays visible while the next one loads. Passing false hides only the
            // spinner; onPageReady hides the cover itself.
            loadingView.setVisibility(pageShown ? View.GONE : View.VISIBLE);
        }
    }

    // ---- the engine ----

    @Override
    public void onPageReady() {
        pageShown = true;
        showLoading(false);
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onLoadFailed(Exception e) {
        onChapterError();
    }

    public void setBatteryIndicatorState(int level) {
        ReaderConfig.getInstance().setBatteryLevel(level);
    }

    /** Touches of the book go to the taps first; the text still gets them for links and selection. */
    static boolean onGlobalTouch(GestureDetector detector, View view, MotionEvent event) {
        detector.onTouchEvent(event);
        return false;
    }

    /** Back closes the reader's dialogs. */
    static boolean onDialogKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK)
            return false;
        // Both key down and key up are consumed so back does not reach the activity, but only key
        // up dismisses, so one press closes the dialog once.
        if (event.getAction() == KeyEvent.ACTION_UP)
            dialog.dismiss();
        return true;
    }

    private final class TapListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Taps on a link or during text selection are left to the text view.
            if (bookView.innerView.isSelecting() || onLink(e))
                return false;
            View settings = ReaderSettingView.getInstance().getView();
            View menu = root.findViewById(com.sollalix.zhuishushenqi.R.id.reader_action_bottom);
            // One tap closes the topmost panel, the settings first and then the menu. Only with
            // both closed does it turn a page or open the menu.
            if (settings != null && settings.isShown()) {
                settings.setVisibility(View.GONE);
            } else if (menu != null && menu.isShown()) {
                ReaderBottomBar.getInstance().hide(CoreReaderActivity.this);
            } else if (!pageShown || !ReaderConfig.getInstance().onTap(e.getX(), bookView.getWidth())) {
                ReaderBottomBar.getInstance().createView(CoreReaderActivity.this, root);
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            ReaderConfig config = ReaderConfig.getInstance();
            // The view moves only in scroll mode, with scrolling enabled and a page shown; the
            // vertical distance is applied as it is.
            if (!pageShown || !config.pageTurner.isScrollMode() || !config.isScrollingEnabled())
                return false;
            bookView.scrollBy(0, (int) distanceY);
            return true;
        }

        /** Whether the tap is on the text of a link or an image. */
        private boolean onLink(MotionEvent e) {
            TextView text = bookView.innerView;
            Layout layout = text.getLayout();
            if (!(text.getText() instanceof Spanned) || layout == null)
                return false;
            // Touch coordinates are moved into the layout's space by taking off the padding and
            // adding the scroll.
            int x = (int) e.getX() - text.getTotalPaddingLeft() + text.getScrollX();
            int y = (int) e.getY() - text.getTotalPaddingTop() + text.getScrollY();
            int line = layout.getLineForVertical(y);
            // A touch below the line's bottom, or left or right of its text, is on no character,
            // so it is not a link even when the nearest offset has one.
            if (y > layout.getLineBottom(line) || x < layout.getLineLeft(line) || x > layout.getLineRight(line))
                return false;
            int offset = layout.getOffsetForHorizontal(line, x);
            return ((Spanned) text.getText()).getSpans(offset, offset, ClickableSpan.class).length > 0;
        }
    }

    // ---- menu ----

    @Override
    public void onBack(Context context) {
        finish();
    }

    /** 3: the download/buy button. */
    @Override
    public void onModeSelected(int mode) {
        if (mode != 3)
            return;
        // A purchase started from the menu is tied to no chapter, so nothing opens after it.
        pendingChapter = -1;
        unlock();
    }

    /** A signed-out reader is asked to sign in; a VIP on a monthly book takes its keys, anyone else buys. */
    private void unlock() {
        if (!UserManager.isLoggedIn()) {
            Dialog dialog = new EpubOptionHost(this).create();
            dialog.setOnKeyListener(KeyListener.getInstance());
            dialog.show();
        } else if (manager.isVipOnly()) {
            manager.buyBatch();
        } else {
            showBuyPage();
        }
    }

    @Override
    public void onTocItemClick(int position) {
        requestChapter(position, 0, false);
    }

    /** Sells every chapter of the book not bought yet; what was asked for opens once bought. */
    private void showBuyPage() {
        if (buyPage != null)
            return;
        buyPage = new BuyPageDialog(this, root);
        // The order runs from chapter "1" to the chapter count, both passed as strings.
        buyPage.setOrderInfo(bookId, tocId, "1", String.valueOf(manager.getChapterCount()));
        buyPage.setListener(new BuyPageDialog.BuyPageListener() {
            @Override
            public void onConfirm() {
                // Cleared on both confirm and close, so the page can be offered again.
                buyPage = null;
                // The keys are reloaded before the retry, which checks isUnlocked against them.
                manager.reloadChapterKeys();
                if (pendingChapter >= 0)
                    requestChapter(pendingChapter, 0, pendingAtEnd);
            }

            @Override
            public void onClose() {
                buyPage = null;
            }
        });
    }

    // ---- settings ----

    @Override
    public void onTextSizeChanged(int size) {
        applyTextSize();
        // Before the first page there is nothing to lay out again; the view already has the size
        // for the first layout.
        if (pageShown)
            bookView.reload(this);
    }

    @Override
    public void onBackgroundChanged(int mode) {
        applyTheme();
    }

    @Override
    public void onPageModeChanged(boolean scroll) {
        if (!pageShown)
            return;
        ReaderConfig config = ReaderConfig.getInstance();
        // The offset is read before switching mode and set again afterwards, so the reader stays
        // at the same text.
        int offset = config.currentOffset();
        config.setScrollMode(scroll);
        config.pageTurner.clear();
        config.pageTurner.reset();
        config.pageTurner.setOffset(offset);
        config.reload();
    }

    private void applyTextSize() {
        // The size scales by whole steps of 360 pixels of screen width, with at least 1: a
        // 1080-pixel screen triples it, a 720-pixel one doubles it, and anything narrower keeps
        // it.
        int scale = Math.max(1, getResources().getDisplayMetrics().widthPixels / 360);
        bookView.setTextSize(ReaderSettingView.getTextSize() * scale);
    }

    /** Page colours for the background chosen, or night; the text is laid out again for them. */
    private void applyTheme() {
        boolean night = NightModeManager.getInstance().isNightMode();
        // The mode comes from ChapterCache and is 6 when unset; night overrides it, and any mode
        // other than 2, 3 or 10 uses the colours of 6.
        int mode = ChapterCache.getInt(ZSReaderSDK.getApp(), "pref_key_bg_mode", 6);
        int background;
        int text;
        if (night) {
            background = com.sollalix.zhuishushenqi.R.color.reader_bg_night;
            text = com.sollalix.zhuishushenqi.R.color.reader_text_night;
        } else if (mode == 2) {
            background = com.sollalix.zhuishushenqi.R.color.reader_bg_2;
            text = com.sollalix.zhuishushenqi.R.color.reader_text_2;
        } else if (mode == 3) {
            background = com.sollalix.zhuishushenqi.R.color.reader_bg_3;
            text = com.sollalix.zhuishushenqi.R.color.reader_text_3;
        } else if (mode == 10) {
            background = com.sollalix.zhuishushenqi.R.color.reader_bg_10;
            text = com.sollalix.zhuishushenqi.R.color.reader_text_10;
        } else {
            background = com.sollalix.zhuishushenqi.R.color.reader_bg_6;
            text = com.sollalix.zhuishushenqi.R.color.reader_text_6;
        }
        bookView.setBackgroundResource(background);
        loadingView.setBackgroundResource(background);
        bookView.setTextColor(getResources().getColor(text));
        loadingText.setTextColor(getResources().getColor(text));
        ReaderConfig.getInstance().setThemeMode(night ? EpubReaderManager.ThemeMode.Night : EpubReaderManager.ThemeMode.DayLight);
        if (pageShown)
            bookView.reload(this);
    }

    // ---- lifecycle ----

    @Override
    protected void onResume() {
        super.onResume();
        // Registered only while in the foreground; onPause unregisters it, so the two calls must
        // stay paired.
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(batteryReceiver);
        // The place is saved only once a page is shown, so leaving during the first load does not
        // overwrite the record.
        if (pageShown && chapter != null)
            manager.saveReadRecord(chapter.getIndex(), ReaderConfig.getInstance().currentOffset(), 0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ReaderBottomBar.getInstance().reset();
        NightModeManager.getInstance().attach(null, null);
        // Cleared only if this activity still holds it, so a newer reader that took the listener
        // over keeps it.
        if (EpubReaderManager.getInstance().getChapterRequestListener() == this)
            EpubReaderManager.getInstance().setChapterRequestListener(null);
    }
}
