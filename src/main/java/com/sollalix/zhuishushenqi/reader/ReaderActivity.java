/*
 * Drives the reading of one book or one local text file. onCreate builds the views and listeners.
 * openReader then creates the Reader, chooses the start chapter from the saved place, the history
 * or the previous source, and loads the table of contents before openChapter loads a chapter. Each
 * load carries a sequence number, so only the newest result reaches showChapter. showChapter
 * either starts an auto purchase or lays the text out in pages and hands one page to
 * onChapterLoaded, which swaps in the pager adapter and starts the reading timers. readState stays
 * 0 during a load, which blocks page turns and the saving of progress.
 */
package com.sollalix.zhuishushenqi.reader;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.b.BaseAsyncTask;
import com.sollalix.zhuishushenqi.db.ReadHistory;
import com.sollalix.zhuishushenqi.event.BalanceChangeEvent;
import com.sollalix.zhuishushenqi.event.ChaptersBoughtEvent;
import com.sollalix.zhuishushenqi.event.ConvertChangedEvent;
import com.sollalix.zhuishushenqi.event.EventBus;
import com.sollalix.zhuishushenqi.event.FontChangedEvent;
import com.sollalix.zhuishushenqi.event.LoginEvent;
import com.sollalix.zhuishushenqi.event.OrientationChangedEvent;
import com.sollalix.zhuishushenqi.event.ReaderJumpEvent;
import com.sollalix.zhuishushenqi.model.BatchPayResponse;
import com.sollalix.zhuishushenqi.model.ChapterLink;
import com.sollalix.zhuishushenqi.model.PayBalance;
import com.sollalix.zhuishushenqi.model.ReadPacketResult;
import com.sollalix.zhuishushenqi.model.ResultStatus;
import com.sollalix.zhuishushenqi.model.TocSourceRoot;
import com.sollalix.zhuishushenqi.model.TocSummary;
import com.sollalix.zhuishushenqi.ui.ReaderSlideEndPageActivity;
import com.sollalix.zhuishushenqi.ui.ReportDialogBuilder;
import com.sollalix.zhuishushenqi.ui.bookinfo.ResultCallback;
import com.sollalix.zhuishushenqi.util.AppConfig;
import com.sollalix.zhuishushenqi.util.ChapterTextFormatter;
import com.sollalix.zhuishushenqi.util.DialogUtil;
import com.sollalix.zhuishushenqi.util.ToastUtil;
import com.sollalix.zhuishushenqi.util.UmengEvents;
import com.sollalix.zhuishushenqi.util.UserManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import base.common.util.prefs.ChapterCache;

/**
 * The text reader. It opens a book at its read record or reading history (or a local text file
 * chapter by chapter), lays the chapter's text out in pages and shows them in a pager of five
 * recycled page views (sideways, or up and down in the vertical page mode); the ends of a chapter
 * lead to the next or the one before. A paid chapter shows the pay page, or is bought at once when auto buy is on.
 * The place is saved at each page turn and on leaving.
 */
public class ReaderActivity extends FragmentActivity {
    /**
     * Request code for the source picker; onActivityResult acts only on this code.
     */
    private static final int REQUEST_SOURCE = 1;
    /**
     * One minute: both the first delay and the period of the reward timer.
     */
    private static final long PACKET_PERIOD = 60000L;

    /**
     * Five page views are reused in turn: pager position p is shown by slot p % 5, and
     * positionForSlot maps back the other way.
     */
    final PageBinder[] pageBinders = new PageBinder[5];
    /**
     * The current page's slot, kept as its pager position modulo 5.
     */
    int currentIndex;
    int pageCount;
    /**
     * 0 while a chapter is loading and 1 once a page of it is shown; chapter turns, timers, volume
     * flips and progress saving check it.
     */
    int readState;
    int readMode;
    int sourceType;
    boolean autoPlaying;
    boolean autoTurn;
    boolean needsReload;
    boolean isPaid;
    boolean isPurchased;
    String bookId;
    String packetId;
    long totalReadTime;
    long sessionReadTime = PACKET_PERIOD;
    Timer timer;
    Timer pageTimer;
    public ReaderSettings settings;
    PagerWidget pagerWidget;
    ReaderViewPager viewPager;
    AutoReaderTextView textView;
    SettingWidget optionWidget;
    ReaderActionBar menuLayout;
    View bottomBar;
    View loadingView;
    TextView pageIndicator;
    Reader reader;

    private VerticalPagerWidget verticalPager;
    private View autoPanel;
    private View eyeOverlay;
    private String sourceKey;
    private String filePath;
    private ReaderChapter chapter;
    /**
     * Starts as an empty list, so pageAt and pageForChar work before the first chapter has been
     * laid out.
     */
    private List<ReaderPage> pages = Collections.emptyList();
    private int chapterIndex;
    /**
     * Raised by each openChapter. Chapter and auto-buy results compare the number they captured
     * against it and are dropped on a mismatch.
     */
    private int loadSeq;
    /**
     * The value -4 makes openMenu show the auto read panel instead of the menu.
     */
    private int menuFlag;
    private boolean menuShown;
    /**
     * Set once an auto purchase has been tried for the current chapter, so a failed buy falls
     * through to the pay page instead of repeating. openChapter clears it only when a different
     * chapter opens.
     */
    private boolean autoBuyTried;
    /**
     * From the fromShelf extra: after the first chapter shows, the cache item is clicked once on
     * the user's behalf.
     */
    private boolean cacheRequested;
    /**
     * Set by startAutoPage when the page under auto read is the chapter's last, so finishing it
     * loads the next chapter.
     */
    private boolean autoAtChapterEnd;
    private final Handler handler = new Handler();
    /**
     * Lets the screen sleep again; keepScreenOn posts this after the configured delay and cancels
     * any earlier post.
     */
    private final Runnable screenOff = new Runnable() {
        @Override
        public void run() {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    };

    /**
     * sourceKey is the source's host ("mix" for the merged one); a null tocId is looked up among
     * the book's sources; filePath opens a local text file instead of a book. changeSource keeps
     * the chapter being read when the new source has no place yet; fromShelf asks for the book to
     * be cached once it is open (the menu's cache item).
     */
    public static Intent createIntent(Context context, String sourceKey, String bookId, String tocId, String filePath,
                                      boolean changeSource, boolean fromEndPage, boolean questionUser,
                                      boolean noQuestionOrAnswerUser, boolean fromShelf, Integer sourceType) {
        Intent intent = new Intent(context, ReaderActivity.class);
        intent.putExtra("sourceKey", sourceKey);
        intent.putExtra("bookId", bookId);
        intent.putExtra("tocId", tocId);
        intent.putExtra("file_name", filePath);
        intent.putExtra("changeSource", changeSource);
        intent.putExtra("fromEndPage", fromEndPage);
        intent.putExtra("question_user", questionUser);
        intent.putExtra("not_question_or_answer_user", noQuestionOrAnswerUser);
        intent.putExtra("fromShelf", fromShelf);
        // The source type is only added when one is given; onCreate reads 9 when it is absent.
        if (sourceType != null) {
            intent.putExtra("sourceType", sourceType.intValue());
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = new ReaderSettings(this);
        // Full screen and orientation are applied before setContentView, so the first layout
        // already uses them.
        applyFullScreenMode(settings.isFullScreen() ? 1 : 0);
        applyOrientation();
        setContentView(R.layout.activity_reader);
        Intent intent = getIntent();
        filePath = intent.getStringExtra("file_name");
        // A local file wins over a book: bookId stays null, which turns off history, shelf
        // handling, auto buy, source switching and online caching further down.
        bookId = filePath != null ? null : intent.getStringExtra("bookId");
        sourceKey = intent.getStringExtra("sourceKey");
        // 9 is the default source type, and onCacheClick does not queue chapters itself for type
        // 9.
        sourceType = intent.getIntExtra("sourceType", 9);
        cacheRequested = intent.getBooleanExtra("fromShelf", false);
        ZSReaderSDK.isFromBookShelf = false;
        AppConfig.keySuffix = bookId;
        AppConfig.pageName = "reader";
        AppConfig.readMode = sourceType;
        totalReadTime = UmengEvents.getReadPacketTotalTimerMillis(this);
        // Null unless the user is signed in and the "read_packet_id" online parameter is
        // non-empty; onLogin reads it again.
        packetId = readPacketId();

        pagerWidget = (PagerWidget) findViewById(R.id.reader_pager);
        verticalPager = (VerticalPagerWidget) findViewById(R.id.reader_vertical_pager);
        textView = (AutoReaderTextView) findViewById(R.id.reader_auto_text);
        optionWidget = (SettingWidget) findViewById(R.id.reader_setting_widget);
        menuLayout = (ReaderActionBar) findViewById(R.id.reader_menu_layout);
        bottomBar = findViewById(R.id.reader_action_bottom);
        loadingView = findViewById(R.id.reader_loading);
        pageIndicator = (TextView) findViewById(R.id.reader_page_indicator);
        autoPanel = findViewById(R.id.reader_auto_panel);
        eyeOverlay = findViewById(R.id.reader_eye_overlay);
        // Binder i is tied to slot i for the lifetime of the activity.
        for (int i = 0; i < pageBinders.length; i++) {
            pageBinders[i] = new PageBinder(this, i);
        }
        // Both pagers share one turn listener, so turning pages behaves the same in either page
        // mode.
        VerticalPageListener turnListener = new VerticalPageListener(this);
        pagerWidget.setOnItemClickListener(new BottomMenuListener(this));
        pagerWidget.setPageTurnListener(turnListener);
        verticalPager.setOnItemClickListener(new MenuPageSelectListener(this));
        verticalPager.setPageTurnListener(turnListener);

        menuLayout.setup(settings, new ReaderMenuItemListener(this));
        optionWidget.setReaderStyle(settings, menuLayout);
        optionWidget.setFontSetListener(new SettingWidget.FontSetListener() {
            @Override
            public void onFontSetClicked() {
                setMenuShown(false);
                new FontSettingDialog(ReaderActivity.this).show();
            }
        });
        optionWidget.setMoreListener(new SettingWidget.FontSetListener() {
            @Override
            public void onFontSetClicked() {
                setMenuShown(false);
                startActivity(new Intent(ReaderActivity.this, ReaderOptionActivity.class));
            }
        });
        optionWidget.setOrientationListener(new SettingWidget.OrientationListener() {
            @Override
            public void onOrientationChanged() {
                setMenuShown(false);
                toggleOrientation();
            }
        });
        optionWidget.setAutoReadListener(new ReadModeSwitchListener(this));
        optionWidget.setOnTouchListener(new EdgeTouchListener(this, getResources().getDisplayMetrics().widthPixels));
        settings.setFullScreenCallback(new FullScreenListener(this));
        settings.setRefreshCallback(new PageRefreshListener(this));
        settings.setPageResetCallback(new PageResetListener(this));
        settings.setPageUpdateHandler(new PageUpdateListener(this));
        settings.setReloadCallback(new ReaderRefreshListener(this));
        settings.setReaderReloadCallback(new ReaderReloadListener(this));

        textView.setPlayCallback(new AutoPlayListener(this));
        textView.setCallback(new AutoReaderTextView.OnDismissListener() {
            @Override
            public void onDismissed() {
                onAutoPageRead();
            }
        });
        // A tap on the auto read view is passed on as item 0, the same code the sideways pager
        // reports for a tap in the middle.
        final ToolbarSelectListener toolbarListener = new ToolbarSelectListener(this);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toolbarListener.onItemClick(0);
            }
        });
        findViewById(R.id.reader_auto_slower).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The setting is in seconds per page, so +5 slows reading down;
                // changeAutoReadSpeed keeps it between 5 and 60.
                changeAutoReadSpeed(5);
            }
        });
        findViewById(R.id.reader_auto_faster).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeAutoReadSpeed(-5);
            }
        });
        findViewById(R.id.reader_auto_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelPageTurn();
            }
        });

        // selectPager must come first, so viewPager points at the pager for the stored page mode
        // before an adapter is set on it.
        selectPager();
        // onChapterLoaded later replaces this adapter and its page-change listener with ones for
        // the loaded page.
        viewPager.setAdapter(new PreviewPagerAdapter(this));
        viewPager.addPageChangeListener(new ReaderPageChangeListener(this));
        resetPageViews();
        settings.applyBrightness();
        // Registered here and unregistered in onDestroy, which covers the @Subscribe handlers
        // below.
        EventBus.getDefault().register(this);

        String tocId = intent.getStringExtra("tocId");
        // With neither a file nor a toc id, the book's sources are fetched first, and
        // TocSourceTask then calls openReader with the first source's id.
        if (filePath == null && tocId == null) {
            new TocSourceTask().start(bookId);
        } else {
            openReader(tocId);
        }
    }

    private String readPacketId() {
        String id = UmengEvents.getOnlineParam(this, "read_packet_id");
        return UserManager.isLoggedIn() && !TextUtils.isEmpty(id) ? id : null;
    }

    private void openReader(String tocId) {
        if (filePath != null) {
            reader = new Reader(filePath);
            menuLayout.setTitle(new File(filePath).getName());
        } else {
            reader = new Reader(bookId, tocId, sourceKey, sourceType);
            // Restores the keys of chapters bought earlier for this book, so isPurchased and
            // canCacheOnline can see them.
            Map<Integer, String> keys = ChapterCache.getChapterKeys(bookId);
            if (keys != null) {
                reader.setChapterKeys(keys);
            }
        }
        reader.setSourceKey(sourceKey);
        reader.setTocListener(new ReaderLoadListener(this));
        reader.setChapterListener(new ReaderStateListener(this));
        // A negative index means the Reader has no saved place; the book's reading history is
        // tried next.
        int startChapter = reader.getChapterIndex();
        int startChar = reader.getCharIndex();
        ReadHistory.ReadHistoryInfo history = bookId != null ? ReadHistory.HistoryStore.find(bookId) : null;
        if (startChapter < 0 && history != null) {
            startChapter = history.getLast_Chapter();
        }
        Reader previous = ZSReaderSDK.get().getReader();
        // On a change of source with no place anywhere, the chapter open in the old Reader is kept
        // if that Reader holds the same book. It reopens at character 0.
        if (getIntent().getBooleanExtra("changeSource", false) && startChapter < 0 && previous != null
                && bookId != null && bookId.equals(previous.bookId)) {
            startChapter = previous.getChapterIndex();
            startChar = 0;
        }
        // The new Reader is published before the toc loads, so the next change of source can find
        // it as the previous Reader.
        ZSReaderSDK.get().setReader(reader);
        // A start of -1 (no place found) opens chapter 0.
        final int chapterToOpen = Math.max(0, startChapter);
        final int charToOpen = startChar;
        reader.loadToc(new Reader.TocCallback() {
            @Override
            public void onSuccess() {
                ChapterLink[] links = reader.getChapters();
                for (ChapterLink link : links) {
                    // One VIP chapter anywhere in the toc is enough to mark the book as paid.
                    isPaid |= link.isVip();
                }
                // True as soon as at least one chapter key is stored.
                isPurchased = !reader.getChapterKeys().isEmpty();
                openChapter(chapterToOpen, charToOpen, false);
            }

            @Override
            public void onFailure() {
                // If the toc fails to load, the first chapter is still tried, at character 0.
                openChapter(0, 0, false);
            }
        }, false);
    }

    /** Loads the chapter and shows the page holding charIndex, or its last page. */
    void openChapter(int index, int charIndex, boolean lastPage) {
        if (reader == null) {
            return;
        }
        // Clamped to the chapter range; for example, 120 with a last index of 99 gives 99, and -3
        // gives 0.
        int target = Math.max(0, Math.min(index, reader.getLastChapterIndex()));
        // Only a different chapter clears the auto-buy attempt, so reopening the same chapter
        // after a failed buy does not buy again.
        if (target != chapterIndex) {
            autoBuyTried = false;
        }
        chapterIndex = target;
        // Marks a load in progress; onChapterLoaded sets readState back to 1.
        readState = 0;
        needsReload = true;
        loadingView.setVisibility(View.VISIBLE);
        // The pre-incremented sequence number is captured, so any load still running from an
        // earlier call turns stale.
        reader.loadChapter(chapterIndex, new ChapterCallback(++loadSeq, charIndex, lastPage), false, UserManager.isLoggedIn());
    }

    private void showChapter(ReaderChapter loaded, int charIndex, boolean lastPage) {
        chapter = loaded;
        // Auto buy needs all of these: a VIP chapter with no text and a non-negative status, no
        // attempt yet for this chapter, a signed-in user, a book rather than a file, and the
        // per-book auto_buy_chapter setting on (on by default).
        if (loaded.getBody() == null && loaded.isVip() && loaded.getStatus() >= 0 && !autoBuyTried
                && UserManager.isLoggedIn() && bookId != null
                && ChapterCache.getBoolean(this, "auto_buy_chapter" + AppConfig.keySuffix, true)) {
            // Set before the task starts, so when a failed purchase calls showChapter again, that
            // call lays out the pay page instead of buying.
            autoBuyTried = true;
            new AutoBuyTask(charIndex, lastPage).start(UserManager.getUserToken(), String.valueOf(loaded.getOrder()));
            return;
        }
        pages = paginate(loaded);
        // lastPage picks the final page (with 7 pages, index 6); otherwise the page whose start
        // holds charIndex is picked.
        ReaderPage page = pages.get(lastPage ? pages.size() - 1 : pageForChar(charIndex));
        new PageLoadedCallback(this).onPageDataReady(page);
    }

    void onChapterLoaded(ReaderPage page) {
        readState = 1;
        needsReload = false;
        loadingView.setVisibility(View.GONE);
        pageCount = page.getPageCount();
        // The previous adapter's listeners are removed, so they cannot fire for the new adapter.
        viewPager.clearOnPageChangeListeners();
        // Text pages get the multi-page adapter. Any other page, such as the pay page or a failed
        // load, is shown alone: slot 0's view is first removed from any parent it has, then bound
        // and given to a single-page adapter.
        if (page.isTextPage()) {
            viewPager.setAdapter(new ReaderPagerAdapter(this));
            viewPager.addPageChangeListener(new PageProgressListener(this));
        } else {
            detach(pageBinders[0].getView());
            new PageUpdateCallback(this).onPageDataReady(page);
            viewPager.setAdapter(new SinglePagerAdapter(this));
            viewPager.addPageChangeListener(new ReaderPageChangeListener(this));
        }
        // The jump into a freshly loaded chapter is not animated.
        viewPager.setCurrentItem(page.getIndex(), false);
        // For example, page index 7 lands in slot 2.
        currentIndex = page.getIndex() % 5;
        pageIndicator.setText(String.format("%s/%s", page.getIndex() + 1, page.getPageCount()));
        // Saves the opening page as the read place right away, before any turn.
        onPageSelectedChanged(page.getIndex());
        updateMenus();
        startPageTimers();
        // One-shot: the flag is cleared before the click, so later chapter loads do not repeat the
        // cache request.
        if (cacheRequested) {
            cacheRequested = false;
            new ReaderMenuItemListener(this).onItemClick(R.id.reader_download);
        }
        // During auto read, the new chapter's page is copied into the auto read view and the cycle
        // goes on; a page without text ends auto read.
        if (autoTurn) {
            if (page.isTextPage()) {
                textView.setText(page.getText(this));
                textView.refreshLayout();
                startAutoPage();
            } else {
                cancelPageTurn();
            }
        }
    }

    private static void detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /** The chapter's text laid out in pages the size of the page view's text area. */
    private List<ReaderPage> paginate(ReaderChapter loaded) {
        List<ReaderPage> result = new ArrayList<>();
        // A chapter with no body, such as an unbought paid chapter, gives one page with null text
        // at character 0.
        if (loaded.getBody() == null) {
            result.add(new ReaderPage(loaded, chapterIndex, 0, 1, null, 0));
            return result;
        }
        String text = ChapterTextFormatter.formatContent(loaded.getBody());
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Before the pager is measured its size is 0, so the screen size stands in. The side
        // margins come off the width, and the header and footer come off the height.
        int width = (viewPager.getWidth() > 0 ? viewPager.getWidth() : metrics.widthPixels)
                - 2 * getResources().getDimensionPixelSize(R.dimen.reader_page_side);
        int height = (viewPager.getHeight() > 0 ? viewPager.getHeight() : metrics.heightPixels)
                - getResources().getDimensionPixelSize(R.dimen.reader_page_header)
                - getResources().getDimensionPixelSize(R.dimen.reader_page_footer);
        TextPaint titlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        titlePaint.setTextSize(getResources().getDimension(R.dimen.reader_page_title_size));
        titlePaint.setFakeBoldText(true);
        // The title is measured at the same width as the body; its height plus a gap is taken off
        // the first page only.
        int titleHeight = new StaticLayout(loaded.getTitle() == null ? "" : loaded.getTitle(), titlePaint, Math.max(1, width),
                Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false).getHeight()
                + getResources().getDimensionPixelSize(R.dimen.reader_page_title_gap);
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(sp(settings.getTextSize()));
        paint.setTypeface(settings.getTypeface());
        StaticLayout layout = new StaticLayout(text, paint, Math.max(1, width), Layout.Alignment.ALIGN_NORMAL, 1f,
                lineSpacingExtra(), false);
        List<int[]> ranges = new ArrayList<>();
        int startLine = 0;
        int available = height - titleHeight;
        for (int line = 0; line < layout.getLineCount(); line++) {
            if (line > startLine && layout.getLineBottom(line) - layout.getLineTop(startLine) > available) {
                ranges.add(new int[]{layout.getLineStart(startLine), layout.getLineStart(line)});
                startLine = line;
                available = height;
            }
        }
        // The last range runs to the end of the text. When no page was closed it starts at 0, so
        // even a short or empty text gives exactly one page.
        ranges.add(new int[]{ranges.isEmpty() ? 0 : layout.getLineStart(startLine), text.length()});
        for (int i = 0; i < ranges.size(); i++) {
            int[] range = ranges.get(i);
            // Each page keeps its start offset, which is how pageForChar finds it again after a
            // relayout.
            result.add(new ReaderPage(loaded, chapterIndex, i, ranges.size(), text.substring(range[0], range[1]), range[0]));
        }
        return result;
    }

    private float sp(int value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }

    /**
     * The extra spacing is the text size in pixels times the line-spacing factor; for example,
     * 18sp at a scale of 2 is 36px, and a factor of 0.5 gives 18px.
     */
    float lineSpacingExtra() {
        return sp(settings.getTextSize()) * settings.getLineSpacing();
    }

    /**
     * Scans from the back for the last page that starts at or before charIndex, with page 0 as the
     * fallback. For example, with page starts 0, 800 and 1600, charIndex 1000 gives page 1.
     */
    private int pageForChar(int charIndex) {
        for (int i = pages.size() - 1; i > 0; i--) {
            if (pages.get(i).getCharIndex() <= charIndex) {
                return i;
            }
        }
        return 0;
    }

    private int currentCharIndex() {
        ReaderPage page = pageAt(viewPager.getCurrentItem());
        return page != null ? page.getCharIndex() : 0;
    }

    /**
     * Null for any position outside the current chapter's pages.
     */
    ReaderPage pageAt(int position) {
        return position >= 0 && position < pages.size() ? pages.get(position) : null;
    }

    /** The pager position a page view slot shows now: the one within two of the current page. */
    int positionForSlot(int slot) {
        int current = viewPager.getCurrentItem();
        // The slot's distance from the current slot is taken in 0..4 and mapped to -2..2. For
        // example, with current position 7 (slot 2) and slot 0, the offset is (0-2+5)%5 = 3, which
        // is over 2, so -2 gives position 5.
        int offset = ((slot - current % 5) + 5) % 5;
        return current + (offset > 2 ? offset - 5 : offset);
    }

    ReaderPage currentPage() {
        // Prefers the page bound to the current slot, then falls back to the laid-out page at the
        // pager's position.
        ReaderPage page = pageBinders[currentIndex].getPage();
        return page != null ? page : pageAt(viewPager.getCurrentItem());
    }

    void onPageSelectedChanged(int position) {
        ReaderPage page = pageAt(position);
        if (page != null && reader != null) {
            // Every selected page becomes the saved place in the Reader.
            reader.saveReadProgress(chapterIndex, page.getCharIndex());
        }
    }

    void loadNextChapter() {
        // Ignored while a chapter is loading, so fast turns at a chapter's end cannot skip
        // chapters.
        if (reader == null || readState == 0) {
            return;
        }
        // After a book's last chapter, the end page opens and auto read stops; a local file just
        // stays on its last page.
        if (chapterIndex < reader.getChapterCount() - 1) {
            openChapter(chapterIndex + 1, 0, false);
        } else if (bookId != null) {
            cancelPageTurn();
            startActivity(ReaderSlideEndPageActivity.createIntent(this, bookId));
        }
    }

    /** A page of this chapter; -1 is the last page of the chapter before. */
    void scrollToPage(int page, boolean animate) {
        if (page < 0) {
            // Nothing happens on the first chapter or during a load.
            if (chapterIndex > 0 && readState != 0) {
                openChapter(chapterIndex - 1, 0, true);
            }
            return;
        }
        viewPager.setCurrentItem(page, animate);
    }

    void scrollToNextPage(int page, boolean animate) {
        // A turn past the last page of the chapter opens the next chapter instead of moving the
        // pager.
        if (page >= pageCount) {
            loadNextChapter();
        } else {
            viewPager.setCurrentItem(page, animate);
        }
    }

    void resetTurnState() {
        // Timers restart only once a chapter has shown; the screen-on delay restarts every time.
        if (readState != 0) {
            startPageTimers();
        }
        keepScreenOn();
    }

    /** A page turned by hand ends auto read. */
    void cancelPageTurn() {
        textView.stop();
    }

    // ---- menus ----

    void openMenu() {
        // While auto read has set the flag to -4, the menu request opens the speed panel instead.
        if (menuFlag == -4) {
            showPageSetting();
            return;
        }
        // Asking again while the menu is shown closes it.
        if (menuShown) {
            refreshMenu();
            return;
        }
        updateMenus();
        menuLayout.setVisibility(View.VISIBLE);
        setMenuShown(true);
    }

    void refreshMenu() {
        menuLayout.setVisibility(View.GONE);
        optionWidget.hide();
        autoPanel.setVisibility(View.GONE);
        setMenuShown(false);
    }

    /** While reading automatically: the panel with the speed and the way out. */
    void showPageSetting() {
        // The panel toggles: a second request hides it.
        if (autoPanel.getVisibility() == View.VISIBLE) {
            autoPanel.setVisibility(View.GONE);
            return;
        }
        ((TextView) findViewById(R.id.reader_auto_speed)).setText(getString(R.string.reader_auto_speed, autoReadSeconds()));
        autoPanel.setVisibility(View.VISIBLE);
    }

    void hideToolbar() {
        menuLayout.setVisibility(View.GONE);
        optionWidget.hide();
    }

    void setMenuShown(boolean shown) {
        this.menuShown = shown;
        // The pager is told too, so its taps report 2 while the menu is shown.
        pagerWidget.setMenuShown(shown);
        if (!shown) {
            hideToolbar();
        }
    }

    void setMenuFlag(int flag) {
        this.menuFlag = flag;
    }

    void updateMenus() {
        if (reader != null && reader.getChapterTitle(chapterIndex) != null) {
            menuLayout.setTitle(reader.getChapterTitle(chapterIndex));
        }
        menuLayout.applyTheme();
    }

    /** The page shows no text: a paid chapter, one that did not load, or none yet. */
    boolean isNormalBook() {
        ReaderPage page = currentPage();
        // A missing page counts as well, so this is also true before the first chapter loads.
        return page == null || !page.isTextPage();
    }

    void openToc() {
        refreshMenu();
        // The toc dialog needs a loaded toc; otherwise only the menu closes.
        if (reader == null || reader.getChapters() == null) {
            return;
        }
        DialogUtil.showReaderTocDialog(this, ReaderTocDialog.newInstance(chapterIndex));
    }

    void openChapterUrl() {
        refreshMenu();
        String link = chapter != null ? chapter.getLink() : null;
        ToastUtil.show(this, link != null ? link : getString(R.string.reader_no_link));
    }

    void switchSource() {
        refreshMenu();
        if (bookId != null) {
            // The chosen source comes back in onActivityResult, which restarts the reader on it.
            startActivityForResult(ReaderMixActivity.createIntent(this, bookId, sourceKey), REQUEST_SOURCE);
        }
    }

    void showMoreMenu(View anchor) {
        PopupMenu menu = new PopupMenu(this, anchor);
        menu.getMenu().add(0, 1, 0, R.string.reader_more_options);
        menu.getMenu().add(0, 2, 1, R.string.reader_more_sources);
        menu.getMenu().add(0, 3, 2, R.string.reader_more_feedback);
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                refreshMenu();
                if (item.getItemId() == 1) {
                    startActivity(new Intent(ReaderActivity.this, ReaderOptionActivity.class));
                } else if (item.getItemId() == 2 && bookId != null) {
                    startActivity(ReaderResActivity.createIntent(ReaderActivity.this, sourceKey, bookId));
                } else if (item.getItemId() == 3) {
                    showFeedback();
                }
                return true;
            }
        });
        menu.show();
    }

    private void showFeedback() {
        String[] items = getResources().getStringArray(R.array.reader_feedback_items);
        new ReportDialogBuilder(this, getString(R.string.reader_more_feedback), items, -1,
                new FeedbackOptionListener(this, items)).createDialog().show();
    }

    void sendFeedback(String text) {
        new FeedbackTask().start(text);
    }

    // ---- caching ----

    /** Every paid chapter from here to the end is already bought. */
    boolean canCacheOnline() {
        ChapterLink[] links = reader != null ? reader.getChapters() : null;
        if (links == null) {
            return false;
        }
        // Only chapters from the current one onward are checked; a VIP chapter counts as bought
        // when its order has a stored key.
        for (int i = chapterIndex; i < links.length; i++) {
            if (links[i].isVip() && !reader.getChapterKeys().containsKey(links[i].getOrder())) {
                return false;
            }
        }
        return true;
    }

    int getChapterId() {
        return chapterIndex;
    }

    /** Books of other sources are cached here; those of the paid source by the caller. */
    void onCacheClick(boolean bought) {
        if (bookId == null || reader == null) {
            ToastUtil.show(this, R.string.reader_cache_local);
            return;
        }
        // Source type 9 is not queued here, but the toast below still shows for every type.
        if (sourceType != 9) {
            UserManager.cacheChapters(this, UserManager.getUserToken(), bookId, chapterIndex, 0, reader.getChapterCount());
        }
        ToastUtil.show(this, bought ? R.string.reader_cache_bought : R.string.reader_cache_started);
    }

    /** The rest of the book is not bought: batch buying, from this chapter on. */
    void startCache() {
        PageBinder binder = pageBinders[currentIndex];
        // Does nothing until the current slot has a page bound.
        if (binder.getPage() != null) {
            binder.openBatchBuy("1");
        }
    }

    // ---- pay page ----

    /** Leaving the pay page goes back to the end of the chapter before, or out of the book. */
    void hidePayPage() {
        // On chapter 0 there is no chapter before, so the activity closes.
        if (chapterIndex > 0) {
            openChapter(chapterIndex - 1, 0, true);
        } else {
            finish();
        }
    }

    // ---- settings reactions ----

    void applyFullScreenMode(int mode) {
        if (mode == 1) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    void onLayoutChanged() {
        // Posted rather than run at once, so reloadContent runs on a later pass of the main loop.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                reloadContent();
            }
        });
    }

    void refreshPageViews() {
        viewPager.setAdapter(null);
    }

    void resetPageViews() {
        findViewById(R.id.reader_root).setBackgroundColor(settings.getBackgroundColor());
        // The eye-protection overlay follows the stored "protect_eye" flag, off by default.
        eyeOverlay.setVisibility(ChapterCache.getBoolean(this, "protect_eye", false) ? View.VISIBLE : View.GONE);
        textView.setBackgroundColor(settings.getBackgroundColor());
        textView.setTextColor(settings.getTextColor());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, settings.getTextSize());
        textView.setTypeface(settings.getTypeface());
        textView.setLineSpacing(lineSpacingExtra(), 1f);
        int side = getResources().getDimensionPixelSize(R.dimen.reader_page_side);
        textView.setPadding(side, getResources().getDimensionPixelSize(R.dimen.reader_page_header), side, 0);
        menuLayout.applyTheme();
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter != null) {
            // Existing pages are redrawn with the new colours and fonts without laying the text
            // out again.
            adapter.notifyDataSetChanged();
        }
    }

    /** Lays the chapter out again at the same place, or loads it again when it has no text. */
    void reloadContent() {
        if (reader == null) {
            return;
        }
        // The place is read before anything changes, so the same text stays on screen after the
        // relayout.
        int charIndex = currentCharIndex();
        // With no text to lay out, the chapter is loaded again at the same place.
        if (chapter == null || chapter.getBody() == null) {
            openChapter(chapterIndex, charIndex, false);
            return;
        }
        pages = paginate(chapter);
        new PageLoadedCallback(this).onPageDataReady(pages.get(pageForChar(charIndex)));
    }

    /** The page mode changed: the pages move to the pager of that mode. */
    void reloadReader() {
        cancelPageTurn();
        selectPager();
        reloadContent();
    }

    private void selectPager() {
        boolean vertical = "vertical".equals(ReaderSettings.getPageScrollMode());
        ReaderViewPager next = vertical ? verticalPager : pagerWidget;
        // The pager being left loses its adapter and listeners, so it stops reacting to page
        // changes.
        if (viewPager != null && viewPager != next) {
            viewPager.setAdapter(null);
            viewPager.clearOnPageChangeListeners();
        }
        viewPager = next;
        pagerWidget.setVisibility(vertical ? View.GONE : View.VISIBLE);
        verticalPager.setVisibility(vertical ? View.VISIBLE : View.GONE);
    }

    private void toggleOrientation() {
        // true, the default, means portrait.
        ChapterCache.putBoolean(this, "reader_orientation", !ChapterCache.getBoolean(this, "reader_orientation", true));
        applyOrientation();
    }

    private void applyOrientation() {
        setRequestedOrientation(ChapterCache.getBoolean(this, "reader_orientation", true)
                ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A new screen size needs new page breaks, so the chapter is laid out again.
        onLayoutChanged();
    }

    // ---- auto read ----

    void onAutoReadStarted() {
        autoTurn = true;
        // The menus close before auto read begins.
        refreshMenu();
        startAutoPage();
    }

    /**
     * The page under the auto read page moves on, and the auto read page starts to shrink away. On
     * the chapter's last page it shrinks over itself, and the next chapter follows.
     */
    private void startAutoPage() {
        int position = viewPager.getCurrentItem();
        // On the chapter's last page the pager stays where it is, and the end of the page loads
        // the next chapter.
        autoAtChapterEnd = position >= pageCount - 1;
        if (!autoAtChapterEnd) {
            viewPager.setCurrentItem(position + 1, false);
        }
        // The setting is in seconds; for example, the default of 20 gives 20000 ms for the page.
        textView.start(autoReadSeconds() * 1000L);
    }

    private void onAutoPageRead() {
        if (autoAtChapterEnd) {
            // The chapter's last page has been read: the view hides, and onChapterLoaded restarts
            // the cycle in the next chapter.
            textView.setHidden(true);
            loadNextChapter();
            return;
        }
        ReaderPage page = pageAt(viewPager.getCurrentItem());
        // Running into a page without text, such as a pay page, ends auto read.
        if (page == null || !page.isTextPage()) {
            cancelPageTurn();
            return;
        }
        // The page the pager moved to becomes the page under auto read, and the cycle moves one
        // more page ahead.
        textView.setText(settings.isTextMode() ? page.getText(this) : page.getDefaultText());
        textView.refreshLayout();
        startAutoPage();
    }

    void onAutoPlayStopped() {
        // Resets every piece of auto read state, including the -4 menu flag, so taps and the menu
        // behave normally again.
        readMode = 0;
        pagerWidget.setReadMode(0);
        autoTurn = false;
        setMenuFlag(0);
        autoPanel.setVisibility(View.GONE);
        textView.setHidden(true);
        UmengEvents.endAutoReadPeriod(this);
        if (readState != 0) {
            startPageTimers();
        }
    }

    private int autoReadSeconds() {
        return ChapterCache.getInt(this, "auto_read_speed", 20);
    }

    private void changeAutoReadSpeed(int delta) {
        // Clamped to between 5 and 60 seconds; for example, 58+5 gives 60, and 6-5 gives 5.
        int seconds = Math.max(5, Math.min(60, autoReadSeconds() + delta));
        ChapterCache.putInt(this, "auto_read_speed", seconds);
        ((TextView) findViewById(R.id.reader_auto_speed)).setText(getString(R.string.reader_auto_speed, seconds));
    }

    void onLoadStart() {
        loadingView.setVisibility(View.VISIBLE);
    }

    void onLoadEnd() {
        // While a chapter is still loading, the loading view stays up.
        if (readState != 0) {
            loadingView.setVisibility(View.GONE);
        }
    }

    // ---- reading time ----

    /** Counts reading time while pages turn; a page left alone too long stops the count. */
    void startPageTimers() {
        stopPageTimers();
        // Written only when no start is stored (0), so later restarts keep the first start time.
        if (ChapterCache.getLong(this, "reader_packet_start_time", 0L) == 0L) {
            ChapterCache.putLong(this, "reader_packet_start_time", System.currentTimeMillis());
        }
        // stopPageTimers ran first, so each call replaces both timers instead of adding more.
        timer = new Timer();
        timer.schedule(new ReadPacketTask(this), PACKET_PERIOD, PACKET_PERIOD);
        pageTimer = new Timer();
        // A one-shot timer; every page turn restarts it through resetTurnState.
        pageTimer.schedule(new ReaderTimerTask(this), UmengEvents.getReadPacketTurnPageTimerMillis(this));
    }

    void stopPageTimers() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (pageTimer != null) {
            pageTimer.cancel();
            pageTimer = null;
        }
    }

    /** Runs on the timer's thread: with idle, the reader has left the page alone. */
    void onTimerTick(boolean idle) {
        if (idle) {
            timer = null;
            pageTimer = null;
        }
    }

    private void keepScreenOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        handler.removeCallbacks(screenOff);
        // Default 300 seconds; a value of 0 or less keeps the screen on with no time limit.
        int seconds = ChapterCache.getInt(this, "reader_screen_off_time", 300);
        if (seconds > 0) {
            handler.postDelayed(screenOff, seconds * 1000L);
        }
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Every touch or key restarts the screen-off delay.
        keepScreenOn();
    }

    // ---- lifecycle and keys ----

    @Override
    protected void onResume() {
        super.onResume();
        settings.checkFullScreen();
        pageBinders[currentIndex].resetPayState();
        keepScreenOn();
        if (readState != 0) {
            startPageTimers();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopPageTimers();
        // Progress is saved only once a chapter has shown, so a pause during the first load
        // records nothing.
        if (reader != null && readState != 0) {
            reader.saveReadProgress(chapterIndex, currentCharIndex());
            if (bookId != null) {
                // Books are also recorded in the chapter cache with the current time; local files
                // are not.
                ChapterCache.recordChapterRead(bookId, "", chapterIndex, currentCharIndex(),
                        String.valueOf(System.currentTimeMillis()), reader.getCurrentChapterTitle(), 0);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Drops any pending screenOff post along with other queued messages.
        handler.removeCallbacksAndMessages(null);
        stopPageTimers();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys turn pages only when the setting is on, a chapter has shown and the menu is
        // closed; otherwise they keep their usual role.
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP)
                && ChapterCache.getBoolean(this, "volume_keys_flip", false) && readState != 0 && !menuShown) {
            resetTurnState();
            int position = viewPager.getCurrentItem();
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                // Volume down goes forward; at a chapter's end it opens the next chapter, and
                // volume up at the start opens the chapter before.
                scrollToNextPage(position + 1, true);
            } else {
                scrollToPage(position - 1, true);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Key-up is swallowed whenever volume flipping is on.
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP)
                && ChapterCache.getBoolean(this, "volume_keys_flip", false)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /** A book read from outside the shelf may be put on it on the way out. */
    @Override
    public void onBackPressed() {
        // Back first closes whichever menu or panel is open, then stops auto read, and only then
        // leaves.
        if (menuShown || optionWidget.isWidgetShown() || autoPanel.getVisibility() == View.VISIBLE) {
            refreshMenu();
            return;
        }
        if (autoTurn) {
            cancelPageTurn();
            return;
        }
        // The shelf question is asked only for a loaded book that is not on the shelf and that
        // matches the SDK's current book info.
        if (reader != null && bookId != null && readState != 0 && !reader.isOnShelf()
                && ZSReaderSDK.get().getBookInfo() != null && bookId.equals(ZSReaderSDK.get().getBookInfo().getId())) {
            new AlertDialog.Builder(this).setMessage(R.string.reader_add_shelf)
                    .setPositiveButton(R.string.reader_add_shelf_yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The place is saved before the read record is created.
                            reader.saveReadProgress(chapterIndex, currentCharIndex());
                            reader.createReadRecord();
                            ChapterCache.onBookAdded(ReaderActivity.this, bookId);
                            finish();
                        }
                    })
                    .setNegativeButton(R.string.reader_add_shelf_no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).show();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SOURCE && resultCode == RESULT_OK && data != null) {
            // The reader restarts on the chosen source with changeSource true, so the old chapter
            // is kept if the new source has no place.
            startActivity(createIntent(this, data.getStringExtra("sourceKey"), bookId, data.getStringExtra("tocId"), null,
                    true, false, getIntent().getBooleanExtra("question_user", false),
                    getIntent().getBooleanExtra("not_question_or_answer_user", false), false,
                    data.getIntExtra("sourceType", sourceType)));
            // The old reader closes, so only the restarted one remains.
            finish();
        }
    }

    // ---- events ----

    @Subscribe
    public void onConvertChanged(ConvertChangedEvent event) {
        settings.notifyPageUpdate();
    }

    @Subscribe
    public void onOrientationChanged(OrientationChangedEvent event) {
        toggleOrientation();
    }

    @Subscribe
    public void onPageModeChanged(FontChangedEvent event) {
        // The new page mode is stored first, so the reload picks the matching pager.
        ReaderSettings.setPageScrollMode(event.getPageMode());
        settings.notifyReaderReload();
    }

    @Subscribe
    public void onChaptersBought(ChaptersBoughtEvent event) {
        storeKeys(event.getChapters());
    }

    /** After a purchase the chapter is loaded again, now with its text. */
    @Subscribe
    public void onReaderJump(ReaderJumpEvent event) {
        // Marked as tried, so the reload shows the text, or the pay page, without another auto
        // purchase; it reopens at character 0.
        autoBuyTried = true;
        openChapter(chapterIndex, 0, false);
    }

    @Subscribe
    public void onLogin(LoginEvent event) {
        packetId = readPacketId();
        // The balance task reopens the current chapter when it ends, so any pay page reflects the
        // signed-in account.
        new LoginBalanceTask().start(UserManager.getAuthToken());
    }

    private void storeKeys(List<BatchPayResponse.ChaptersBean> chapters) {
        if (chapters == null || reader == null || bookId == null) {
            return;
        }
        for (BatchPayResponse.ChaptersBean bought : chapters) {
            // Keys are stored by chapter order; a chapter bought twice simply overwrites its key.
            reader.getChapterKeys().put(bought.getOrder(), bought.getKey());
        }
        ChapterCache.saveChapterKeys(bookId, reader.getChapterKeys());
        // The keys are saved for the book first, so a later openReader restores them.
        isPurchased = true;
    }

    // ---- requests ----

    private final class ChapterCallback implements ResultCallback<ReaderChapter> {
        private final int seq;
        private final int charIndex;
        private final boolean lastPage;

        ChapterCallback(int seq, int charIndex, boolean lastPage) {
            this.seq = seq;
            this.charIndex = charIndex;
            this.lastPage = lastPage;
        }

        @Override
        public void onSuccess(Object result) {
            // Results from an older load, or ones that arrive after finishing, are dropped.
            if (seq == loadSeq && !isFinishing()) {
                showChapter((ReaderChapter) result, charIndex, lastPage);
            }
        }

        @Override
        public void onFailure() {
        }
    }

    /** Finds the book's first source when the reader was opened without one. */
    private final class TocSourceTask extends BaseAsyncTask<String, Void, TocSourceRoot> {
        TocSourceTask() {
            super(ReaderActivity.this);
        }

        @Override
        protected TocSourceRoot doInBackground(String... params) {
            try {
                return ApiClient.getApi().getTocSources(params[0]);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(TocSourceRoot result) {
            super.onPostExecute(result);
            if (isFinishing()) {
                return;
            }
            String tocId = null;
            if (result != null && result.getSources() != null && !result.getSources().isEmpty()) {
                TocSummary first = result.getSources().get(0);
                tocId = first.get_id();
                // An existing source key is kept; the first source's host is used only when none
                // was given.
                if (sourceKey == null) {
                    sourceKey = first.getHost();
                }
            }
            // Runs even when no source was found, so the reader still opens with a null toc id.
            openReader(tocId);
        }
    }

    /** The signed-in user's balance is stored before the chapter reopens, so its pay page shows it. */
    private final class LoginBalanceTask extends BaseAsyncTask<String, Void, PayBalance> {
        LoginBalanceTask() {
            super(ReaderActivity.this);
        }

        @Override
        protected PayBalance doInBackground(String... params) {
            try {
                return ApiClient.getApi().getPayBalance(params[0], false);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(PayBalance result) {
            super.onPostExecute(result);
            if (result != null && result.isOk()) {
                ChapterCache.putInt(ReaderActivity.this, "user_corn_balance", result.getBalance());
                ChapterCache.putInt(ReaderActivity.this, "user_voucher_balance", result.getVoucherBalance());
            }
            if (!isFinishing() && reader != null && reader.getChapters() != null) {
                // Reopens the same place so that a chapter's pay page or text reflects the new
                // login.
                openChapter(chapterIndex, currentCharIndex(), false);
            }
        }
    }

    /** Auto buy: the paid chapter is bought with the balance; when money is short the pay page shows. */
    private final class AutoBuyTask extends BaseAsyncTask<String, Void, BatchPayResponse> {
        private final int charIndex;
        private final boolean lastPage;
        /**
         * Captures the load sequence at creation, so a newer openChapter makes this result stale.
         */
        private final int seq = loadSeq;

        AutoBuyTask(int charIndex, boolean lastPage) {
            super(ReaderActivity.this);
            this.charIndex = charIndex;
            this.lastPage = lastPage;
        }

        @Override
        protected BatchPayResponse doInBackground(String... params) {
            try {
                // params[0] is the user token and params[1] is the chapter order passed by
                // showChapter.
                return ApiClient.getApi().payBatchCurrency(params[0], bookId, reader.tocId, params[1], "1");
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(BatchPayResponse result) {
            super.onPostExecute(result);
            if (isFinishing() || seq != loadSeq) {
                return;
            }
            if (result != null && result.isOk()) {
                // The local balances drop by what the server reports as spent; for example, 100
                // coins with 15 used leaves 85.
                ChapterCache.putInt(ReaderActivity.this, "user_corn_balance",
                        ChapterCache.getInt(ReaderActivity.this, "user_corn_balance", 0) - result.getUseCurrency());
                ChapterCache.putInt(ReaderActivity.this, "user_voucher_balance",
                        ChapterCache.getInt(ReaderActivity.this, "user_voucher_balance", 0) - result.getUseVoucher());
                storeKeys(result.getChapters());
                EventBus.getDefault().post(new BalanceChangeEvent());
                // The chapter is loaded again, now with its key stored.
                openChapter(chapterIndex, charIndex, lastPage);
            } else {
                // On failure showChapter runs again; autoBuyTried is already set, so it lays out
                // the pay page.
                showChapter(chapter, charIndex, lastPage);
            }
        }
    }

    private final class FeedbackTask extends BaseAsyncTask<String, Void, ResultStatus> {
        FeedbackTask() {
            super(ReaderActivity.this);
        }

        @Override
        protected ResultStatus doInBackground(String... params) {
            try {
                // The current chapter's link is sent with the report, or null when no chapter is
                // loaded.
                return ApiClient.getApi().sendReaderFeedback(UserManager.getUserToken(), bookId,
                        chapter != null ? chapter.getLink() : null, params[0]);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(ResultStatus result) {
            super.onPostExecute(result);
            ToastUtil.show(ReaderActivity.this, result != null && result.isOk()
                    ? R.string.reader_feedback_sent : R.string.reader_feedback_failed);
        }
    }

    /** Claims the reading reward: packet id, book id, end and start (epoch seconds), seconds read. */
    final class PacketRequest extends BaseAsyncTask<String, Void, ReadPacketResult> {
        PacketRequest() {
            super(ReaderActivity.this);
        }

        @Override
        protected ReadPacketResult doInBackground(String... params) {
            try {
                // The five parameters are passed on in the order described above.
                return ApiClient.getApi().claimReadPacket(UserManager.getUserToken(), params[0], params[1], params[2],
                        params[3], params[4]);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(ReadPacketResult result) {
            super.onPostExecute(result);
            if (result != null && result.isOk()) {
                // A successful claim resets the stored show count and shows the reward amount.
                ChapterCache.putInt(ReaderActivity.this, "read_packet_need_show_count", 0);
                ToastUtil.show(ReaderActivity.this, getString(R.string.reader_packet_reward, result.getVoucher()));
            }
        }
    }
}
