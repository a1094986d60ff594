package com.peltario.epubreader.view;

import android.graphics.Canvas;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.util.TypedValue;
import android.widget.TextView;

import com.peltario.epubreader.archive.EpubArchive;
import com.peltario.epubreader.archive.EpubBook;
import com.peltario.epubreader.archive.ResourceResolver;
import com.peltario.epubreader.book.PageAdapter;
import com.peltario.epubreader.footer.FooterPainter;
import com.peltario.epubreader.image.ImageLoadCallback;
import com.peltario.epubreader.image.ImageTagHandler;
import com.sdk.EpubReaderManager;
import com.sdk.ReaderCallback;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import a.a.a.a.EpubResource;
import epub.engine.core.model.ReaderAction;
import jedi.option.Options;

/**
 * The EPUB engine's state for the book being read: the BookView, how it pages, the chapter
 * (book.PageAdapter) and the EPUB open for it with its spine, the resource being shown and the
 * footer. reload renders the spine's current item and hands it to the page strategy.
 */
public final class ReaderConfig {
    private static ReaderConfig instance;

    public BookView bookView;
    public String bookId;
    public ResourceResolver resolver;
    public ImageTagHandler imageHandler;
    public PageAdapter chapter;
    public EpubBook.Spine spine;
    public PageStrategy pageTurner;
    /** A text shown over the page, sized with the book's text; none while null. */
    public TextView popup;
    /** The EPUBs opened, by path. */
    public final Map<String, EpubBook> books = new HashMap<>();

    private EpubBook book;
    private ReaderCallback callback;
    private EpubReaderManager.ThemeMode themeMode = EpubReaderManager.ThemeMode.DayLight;
    private FooterPainter footer = new FooterPainter();
    private EpubArchive images;
    private List<EpubBook.NavPoint> navPoints = Collections.emptyList();
    private String title = "";
    private int page;
    private int pageCount;
    private int battery = 100;
    private boolean scrollingEnabled = true;
    private boolean openAtEnd;
    private String pendingAnchor;

    private ReaderConfig() {
    }

    public static ReaderConfig getInstance() {
        if (instance == null)
            instance = new ReaderConfig();
        return instance;
    }

    /** Starts reading in the view: chapter says which chapter and file; nothing is shown until reload. */
    public void open(BookView view, String bookId, PageAdapter chapter, boolean scrollMode) {
        this.bookView = view;
        this.bookId = bookId;
        this.chapter = chapter;
        this.book = null;
        this.spine = null;
        this.resolver = null;
        this.footer = new FooterPainter();
        books.clear();
        setScrollMode(scrollMode);
    }

    public void setScrollMode(boolean scrollMode) {
        PageStrategy strategy;
        if (scrollMode) {
            strategy = new ScrollController();
        } else {
            PageController controller = new PageController();
            controller.setLayoutFactory(new LayoutFactory(bookView.innerView));
            strategy = controller;
        }
        strategy.attach(bookView);
        pageTurner = strategy;
        bookView.scrollTo(0, 0);
        bookView.innerView.requestLayout();
    }

    public void setCallback(ReaderCallback callback) {
        this.callback = callback;
    }

    public EpubBook currentBook() {
        return book;
    }

    /** Called by the chapter: the file to read next, from its first or its last spine item. */
    public void switchFile(String path, boolean atEnd) {
        bookView.setFilePath(path);
        openAtEnd = atEnd;
        if (book != null && book.path.equals(path))
            spine.setPosition(atEnd ? spine.size() - 1 : 0);
    }

    /** Opens the BookView's file unless it is open; false (the callback told) when it can't be read. */
    private boolean openFile() {
        String path = bookView.getFilePath();
        if (book != null && book.path.equals(path))
            return true;
        EpubBook opened = books.get(path);
        try {
            if (opened == null) {
                opened = EpubBook.open(path);
                books.put(path, opened);
            }
        } catch (IOException e) {
            Log.w("ReaderConfig", "can't open " + path, e);
            if (callback != null)
                callback.onLoadFailed(e);
            return false;
        }
        book = opened;
        spine = book.spine;
        spine.setPosition(openAtEnd ? spine.size() - 1 : 0);
        navPoints = Collections.emptyList();
        Options.option(book.navPoints).filter(ListFilter.getInstance()).forEach(ListCommand.create(this));
        return true;
    }

    /** Renders the spine's current item and shows it at the position the page strategy holds. */
    public void reload() {
        if (bookView == null || !openFile())
            return;
        EpubResource resource = spine.current();
        resolver = new ResourceResolver(resource);
        images = new EpubArchive(book.path);
        SpannableStringBuilder text;
        try {
            text = ReaderStorage.getInstance().render(book.readText(resource.getHref()));
        } catch (IOException e) {
            Log.w("ReaderConfig", "can't read " + resource.getHref(), e);
            if (callback != null)
                callback.onLoadFailed(e);
            return;
        }
        resolver.setSinglePage(text.length() > 0 && text.toString().replace("\uFFFC", "").trim().isEmpty());
        try {
            images.process(false);
        } catch (IOException e) {
            Log.w("ReaderConfig", "images of " + resource.getHref(), e);
        }
        pageTurner.setContent(text, resource.getHref());
        book.offsets = pageTurner instanceof PageController ? ((PageController) pageTurner).getPageOffsets() : Collections.emptyList();
        String itemTitle = titleOf(resource.getHref());
        Options.option(itemTitle != null ? itemTitle : book.title).forEach(StringCommand.create(this));
        if (pendingAnchor != null) {
            Integer offset = ReaderStorage.getInstance().anchorOffset(pendingAnchor);
            pendingAnchor = null;
            if (offset != null)
                pageTurner.setOffset(offset);
        }
        pageTurner.refresh();
        bookView.invalidate();
        if (callback != null)
            callback.onPageReady();
    }

    /**
     * Shows the page again; the text is laid out again when the book's page starts were dropped
     * (BookView.reload), the place kept.
     */
    public void restart() {
        if (bookView == null)
            return;
        if (book != null && book.offsets != null && book.path.equals(bookView.getFilePath())) {
            pageTurner.refresh();
            bookView.invalidate();
            if (callback != null)
                callback.onPageReady();
            return;
        }
        int offset = currentOffset();
        pageTurner.clear();
        pageTurner.reset();
        pageTurner.setOffset(offset);
        reload();
    }

    /** The text position at the top of what is shown. */
    public int currentOffset() {
        if (pageTurner instanceof PageController)
            return Math.max(((PageController) pageTurner).getOffset(), 0);
        Layout layout = bookView != null ? bookView.innerView.getLayout() : null;
        return layout == null ? 0 : layout.getLineStart(layout.getLineForVertical(bookView.getScrollY()));
    }

    /** Follows a link of the resource shown: its anchor here, or another spine item. */
    public void navigateTo(String href) {
        if (resolver == null || spine == null)
            return;
        String anchor = EpubBook.fragment(href);
        int index = spine.indexOf(resolver.resolve(href));
        if (index < 0) {
            Log.w("ReaderConfig", "no spine item for " + href);
            return;
        }
        if (index != spine.getPosition()) {
            spine.setPosition(index);
            pendingAnchor = anchor;
            pageTurner.clear();
            pageTurner.reset();
            reload();
            return;
        }
        Integer offset = anchor == null ? Integer.valueOf(0) : ReaderStorage.getInstance().anchorOffset(anchor);
        if (offset == null)
            return;
        if (offset == 0)
            pageTurner.setPage(1);
        pageTurner.setOffset(offset);
        pageTurner.showCurrentPage();
        bookView.invalidate();
    }

    /** Turns the page; at the end (or start) of what is at hand the reader is asked for the chapter after (before). */
    void handleAction(ReaderAction action) {
        if (pageTurner == null || !scrollingEnabled)
            return;
        boolean next = action == ReaderAction.NEXT_PAGE;
        int before = chapter != null ? chapter.getIndex() : 0;
        boolean atEdge = next ? BookView.isLastPage() : BookView.isFirstPage();
        if (next)
            BookView.nextPage();
        else
            BookView.previousPage();
        if (atEdge && !pageTurner.isScrollMode() && chapter != null && chapter.getIndex() == before) {
            EpubReaderManager.ChapterRequestListener listener = EpubReaderManager.getInstance().getChapterRequestListener();
            if (listener != null)
                listener.onChapterRequested(next ? before + 1 : before - 1);
        }
    }

    /** A tap at x: the left third turns back, the right third on; true when it turned. */
    public boolean onTap(float x, int width) {
        if (x > width / 3f && x < width * 2f / 3f)
            return false;
        Options.option(x <= width / 3f ? ReaderAction.PREVIOUS_PAGE : ReaderAction.NEXT_PAGE).forEach(HandlerCommand.create(this));
        return true;
    }

    /** The NCX entries of the book opened. */
    void updateList(List list) {
        navPoints = list;
    }

    void updateTitle(String title) {
        this.title = title;
        if (bookView != null)
            bookView.invalidate();
    }

    static Object filterList(List list) {
        return Boolean.valueOf(list != null && !list.isEmpty());
    }

    private String titleOf(String href) {
        for (EpubBook.NavPoint point : navPoints) {
            if (point.href.equals(href))
                return point.title;
        }
        return null;
    }

    public String getTitle() {
        return title;
    }

    public void updatePageProgress(int page, int pageCount) {
        this.page = page;
        this.pageCount = pageCount;
        if (bookView != null)
            bookView.invalidate();
    }

    public int getPage() {
        return page;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setBatteryLevel(int level) {
        battery = level;
        if (bookView != null)
            bookView.invalidate();
    }

    public EpubReaderManager.ThemeMode getThemeMode() {
        return themeMode;
    }

    public void setThemeMode(EpubReaderManager.ThemeMode mode) {
        themeMode = mode;
    }

    public void setEnableScrolling(BookView view, boolean enable) {
        scrollingEnabled = enable;
    }

    public boolean isScrollingEnabled() {
        return scrollingEnabled;
    }

    /** The image is attached when the text's images are read from the EPUB, before it is shown. */
    public void loadImage(String href, ImageLoadCallback callback) {
        if (images != null)
            images.addRule(href, callback);
    }

    /**
     * The footer, fixed on the screen while the text scrolls: how far through the book, the page
     * of the chapter, its title and the battery.
     */
    public void draw(Canvas canvas) {
        if (bookView == null || book == null || pageTurner == null)
            return;
        int chapters = chapter != null ? Math.max(chapter.getChapterCount(), 1) : 1;
        float inChapter = pageCount > 0 ? (float) page / pageCount : 0f;
        float read = ((chapter != null ? chapter.getIndex() : 0) + inChapter) / chapters;
        String percent = String.format(Locale.US, "%.1f%%", read * 100f);
        String pageText = pageTurner.isScrollMode() || pageCount == 0 ? "" : page + "/" + pageCount;
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, bookView.getResources().getDisplayMetrics());
        canvas.save();
        canvas.translate(bookView.getScrollX(), bookView.getScrollY());
        footer.draw(percent, pageText, title, canvas, bookView.getContext(), textSize, battery, themeMode);
        canvas.restore();
    }
}
