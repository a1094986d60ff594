/*
 * Splits a chapter's spanned text into pages for the TextView of an attached BookView and shows
 * one page at a time. setContent stores the text under the current theme and computes page start
 * offsets by laying the text out once with a StaticLayout and walking it in page-height steps; the
 * offsets are cached per book file, chapter href, text size and padding. pageIndex selects the
 * page, but a positive currentOffset overrides it in showCurrentPage. At either end of a chapter,
 * paging asks ReaderConfig's PageAdapter to move chapter and then reloads. attach must run first,
 * because clear and showCurrentPage use the TextView it stores.
 */
package com.peltario.epubreader.view;

import android.graphics.Canvas;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;
import android.widget.TextView;

import com.sdk.EpubReaderManager;
import com.sdk.ReadingSession;
import com.peltario.epubreader.book.PageAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jedi.option.Option;
import jedi.option.Options;

import common.util.MD5;
import base.common.util.prefs.ChapterCache;

public final class PageController implements PageStrategy {
    /**
     * Start offset of each non-blank page, in the ascending order computePageOffsets builds them;
     * an empty list means there are no pages to show.
     */
    private List<Integer> pageOffsets = new ArrayList();
    /**
     * Zero-based index into pageOffsets of the page shown.
     */
    private int pageIndex;
    /**
     * setContent fills only the text for the current theme, and isEmpty is true while either text
     * is null or empty, so after clear it stays true until both themes have been set.
     */
    private Spanned dayText;
    private Spanned nightText;
    /**
     * Text offset to restore: -1 or 0 means none, and 2147483647 lies past every page start, so
     * showCurrentPage turns it into the last page.
     */
    private int currentOffset = -1;
    private BookView bookView;
    private TextView textView;
    private LayoutFactory layoutFactory;
    private long measureStartTime = 0L;

    public final List<Integer> computePageOffsets(CharSequence body, String href, boolean preRender) {
        if(body == null) {
            return Collections.emptyList();
        } else {
            this.measureStartTime = System.currentTimeMillis();
            ArrayList result = new ArrayList();
            // The cache path is keyed by the MD5 of the book file path and of the chapter href,
            // and configKey by text size and padding, so changing either one misses the cache; for
            // example, textSize 42.0 and padding 20 hash the string "42.020.0".
            String cacheKey = MD5.toMD5(this.bookView.getFilePath());
            String chapterKey = MD5.toMD5(href);
            String pageCachePath = ReaderStorage.cacheRoot + "/pagecache/" + cacheKey + "/" + chapterKey;
            float textSize = this.bookView.innerView.getTextSize();
            float padding = this.bookView.padding;
            String configKey = MD5.toMD5(String.valueOf(textSize) + String.valueOf(padding));
            List cached = ChapterCache.load(pageCachePath, configKey);
            // An empty cached list counts as a miss, and the layout is recomputed.
            if(cached != null && !cached.isEmpty()) {
                Log.d("ReaderDebug", "这是加载的缓存=================");
                return cached;
            } else {
                TextPaint paint = this.bookView.innerView.getPaint();
                int availableWidth = this.bookView.innerView.getMeasuredWidth();
                StaticLayout staticLayout = this.layoutFactory.createLayout(body, paint, availableWidth, this.bookView.padding);
                if(staticLayout == null) {
                    return Collections.emptyList();
                } else {
                    staticLayout.draw(new Canvas());
                    // Usable page height is the measured height minus the top and bottom vertical
                    // margins and one padding; for example, 1800 - 60 - 60 - 20 = 1660 pixels.
                    int pageHeight = this.bookView.getMeasuredHeight() - this.bookView.verticalMargin - this.bookView.verticalMargin - this.bookView.padding;
                    Log.d("ReaderDebug", "verticalMargin=============" + this.bookView.verticalMargin);
                    int linesCount = staticLayout.getLineCount();
                    int characterPos = 0;
                    int bottomLine = -1;

                    // Each pass takes the line holding characterPos as the page top, finds the
                    // line at that top plus pageHeight, and ends the page on the line before it,
                    // so a partly visible line starts the next page; the loop stops once
                    // bottomLine reaches the final line index.
                    while(bottomLine < linesCount - 1) {
                        int topLine = staticLayout.getLineForOffset(characterPos);
                        bottomLine = staticLayout.getLineForVertical(staticLayout.getLineTop(topLine) + pageHeight);
                        // A single line taller than pageHeight makes bottom equal top; the bump
                        // keeps at least one line on the page, so characterPos still advances.
                        if(bottomLine == topLine) {
                            ++bottomLine;
                        }

                        int end = staticLayout.getLineEnd(bottomLine - 1);
                        if(end > characterPos) {
                            String pageText = body.subSequence(characterPos, end).toString();
                            // pages holding only whitespace get no offset
                            if(pageText.trim().length() > 0) {
                                result.add(Integer.valueOf(characterPos));
                            }

                            characterPos = staticLayout.getLineStart(bottomLine);
                        }
                    }

                    Log.d("ReaderDebug", "getPageOffsets用时=================" + (System.currentTimeMillis() - this.measureStartTime) + "ms");
                    // Only results with more than five pages are cached, so short chapters are
                    // measured again on every call.
                    if(result.size() > 5) {
                        ChapterCache.save(result, pageCachePath, configKey);
                    }

                    return result;
                }
            }
        }
    }

    @Override
    public final void attach(BookView view) {
        this.bookView = view;
        this.textView = view.innerView;
    }

    @Override
    public final void clear() {
        // Emptying both texts and the offsets makes showCurrentPage render nothing until
        // setContent runs again.
        this.dayText = new SpannableStringBuilder("");
        this.nightText = new SpannableStringBuilder("");
        this.textView.setText(this.dayText);
        this.pageOffsets = new ArrayList();
    }

    @Override
    public final void setPage(int index) {
        // index is one-based, and values of 0 or less land on the first page; for example,
        // setPage(3) with offsets [0, 900, 1850] gives pageIndex 2 and currentOffset 1850.
        this.pageIndex = index - 1;
        if(this.pageIndex < 0) {
            this.pageIndex = 0;
        }

        this.currentOffset = this.pageStartOffset();
    }

    public final List<Integer> getPageOffsets() {
        return new ArrayList(this.pageOffsets);
    }

    @Override
    public final void setOffset(int offset) {
        this.currentOffset = offset;
    }

    public final int getOffset() {
        // A stored offset of 0 or less counts as unset while pages exist, and the current page's
        // start is reported instead.
        return this.currentOffset <= 0 && !this.pageOffsets.isEmpty() && this.pageIndex != -1?this.pageStartOffset():this.currentOffset;
    }

    @Override
    public final boolean isLastPage() {
        // With no pages, size() - 1 is -1, so this holds only if pageIndex is also -1.
        return this.pageIndex == this.pageOffsets.size() - 1;
    }

    @Override
    public final boolean isFirstPage() {
        return this.pageIndex == 0;
    }

    @Override
    public final boolean isScrollable() {
        return false;
    }

    @Override
    public final void nextPage() {
        // Clearing the offset keeps showCurrentPage from snapping back to a stored position
        // instead of following the new pageIndex.
        this.currentOffset = -1;
        if(!this.isLastPage()) {
            this.pageIndex = Math.min(this.pageIndex + 1, this.pageOffsets.size() - 1);
            this.showCurrentPage();
            this.bookView.invalidate();
        } else {
            // On the last page, the adapter moves to the next chapter; with no adapter or no next
            // chapter, nothing changes.
            PageAdapter chapterView = ReaderConfig.getInstance().chapter;
            if(chapterView == null) {
                return;
            }

            if(!chapterView.moveToNext()) {
                return;
            }

            // The old text and offsets are dropped before the reload, and pageIndex 0 with
            // currentOffset -1 makes the next showCurrentPage show the first page; the session
            // progress then records the new chapter index.
            this.clear();
            this.pageIndex = 0;
            ReaderConfig.getInstance().reload();
            ReadingSession.getInstance().getProgress().chapterIndex = chapterView.getIndex();
        }

    }

    @Override
    public final void previousPage() {
        this.currentOffset = -1;
        if(!this.isFirstPage()) {
            this.pageIndex = Math.max(this.pageIndex - 1, 0);
            this.showCurrentPage();
            this.bookView.invalidate();
        } else {
            PageAdapter chapterView = ReaderConfig.getInstance().chapter;
            if(chapterView == null) {
                return;
            }

            if(!chapterView.moveToPrevious()) {
                return;
            }

            this.clear();
            // 2147483647 lies past any page start, so the next showCurrentPage selects the last
            // page of the chapter just entered.
            this.currentOffset = 2147483647;
            ReaderConfig.getInstance().reload();
            ReadingSession.getInstance().getProgress().chapterIndex = chapterView.getIndex();
        }

    }

    public final boolean isEmpty() {
        return this.dayText == null || this.nightText == null || this.dayText.length() == 0 || this.nightText.length() == 0;
    }

    @Override
    public final void setContent(Spanned text, String origin) {
        // Only the text for the current theme is replaced, and origin serves as the chapter href
        // in the page cache key.
        if(ReaderConfig.getInstance().getThemeMode() == EpubReaderManager.ThemeMode.DayLight) {
            this.dayText = text;
        } else {
            this.nightText = text;
        }

        this.pageOffsets = this.computePageOffsets(text, origin, false);
    }

    @Override
    public final void showCurrentPage() {
        try {
            // Nothing is shown without pages or when both texts are empty; any exception during
            // slicing or display is caught and printed, and the view keeps what it showed before.
            if(!this.pageOffsets.isEmpty() && (this.dayText.length() != 0 || this.nightText.length() != 0)) {
                if(this.pageIndex == -1) {
                    return;
                }

                // A positive offset picks the last page starting at or before it: with offsets [0,
                // 900, 1850], offset 1000 stops the scan at index 2 and gives pageIndex 1. If the
                // first start already exceeds the offset, pageIndex becomes -1 and is reset to 0
                // below.
                if(this.currentOffset > 0) {
                    int newIndex = 0;

                    while(true) {
                        if(newIndex < this.pageOffsets.size()) {
                            if(((Integer)this.pageOffsets.get(newIndex)).intValue() <= this.currentOffset) {
                                ++newIndex;
                                continue;
                            }
                        } else {
                            newIndex = this.pageOffsets.size();
                        }

                        this.pageIndex = newIndex - 1;
                        break;
                    }
                }

                if(this.pageOffsets != null) {
                    // Reports the one-based page number and the page count, for example 2 of 3 for
                    // pageIndex 1.
                    ReaderConfig.getInstance().updatePageProgress(this.pageIndex + 1, this.pageOffsets.size());
                }

                if(this.pageIndex == -1) {
                    this.pageIndex = 0;
                }

                // Only Night mode reads the night text; every other mode reads the day text.
                boolean nightMode = ReaderConfig.getInstance().getThemeMode() == EpubReaderManager.ThemeMode.Night;
                Option option = this.getText(this.pageIndex, nightMode);
                CharSequence text = (CharSequence)option.getOrElse("");
                if(text.length() > 0) {
                    int lastNoneWhiteSpaceIndex;
                    // Trailing newline characters (char code 10) are cut before display, so
                    // "abc\n\n" becomes "abc".
                    for(lastNoneWhiteSpaceIndex = text.length(); text.charAt(lastNoneWhiteSpaceIndex - 1) == 10; --lastNoneWhiteSpaceIndex) {
                        ;
                    }

                    text = text.subSequence(0, lastNoneWhiteSpaceIndex);
                }

                this.textView.setText(text);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the current page's start, clamping pageIndex to the last page, or 0 when there are
     * no pages.
     */
    private int pageStartOffset() {
        if(this.pageOffsets.isEmpty()) {
            return 0;
        } else {
            int offsetListIndex = this.pageIndex;

            if(this.pageIndex >= this.pageOffsets.size()) {
                offsetListIndex = this.pageOffsets.size() - 1;
            }

            return ((Integer)this.pageOffsets.get(offsetListIndex)).intValue();
        }
    }

    /**
     * Returns none for a negative index or when there are no pages. The last page, or any index
     * past it, runs from the final offset to the end of the text, or is the whole text when that
     * offset is out of range. Any other page runs from its own offset to the next page's offset,
     * with both ends clamped to the text length.
     */
    private Option getText(int newIndex, boolean nightMode) {
        Option option = Options.none();
        if(this.pageOffsets.size() > 0 && newIndex >= 0) {
            int safeStart;
            if(newIndex >= this.pageOffsets.size() - 1) {
                safeStart = ((Integer)this.pageOffsets.get(this.pageOffsets.size() - 1)).intValue();
                if(nightMode) {
                    if(safeStart >= 0 && safeStart <= this.nightText.length() - 1) {
                        option = Options.some(this.nightText.subSequence(safeStart, this.nightText.length()));
                    } else {
                        option = Options.some(this.nightText);
                    }
                } else if(safeStart >= 0 && safeStart <= this.dayText.length() - 1) {
                    option = Options.some(this.dayText.subSequence(safeStart, this.dayText.length()));
                } else {
                    option = Options.some(this.dayText);
                }
            } else {
                safeStart = ((Integer)this.pageOffsets.get(newIndex)).intValue();
                int safeEnd = ((Integer)this.pageOffsets.get(newIndex + 1)).intValue();
                if(nightMode) {
                    if(safeStart >= this.nightText.length()) {
                        safeStart = this.nightText.length();
                    }

                    if(safeEnd >= this.nightText.length()) {
                        safeEnd = this.nightText.length();
                    }
                } else {
                    if(safeStart >= this.dayText.length()) {
                        safeStart = this.dayText.length();
                    }

                    if(safeEnd >= this.dayText.length()) {
                        safeEnd = this.dayText.length();
                    }
                }

                if(!nightMode) {
                    option = Options.some(this.dayText.subSequence(safeStart, safeEnd));
                } else {
                    option = Options.some(this.nightText.subSequence(safeStart, safeEnd));
                }
            }
        }

        return option;
    }

    @Override
    public final void refresh() {
        this.showCurrentPage();
    }

    @Override
    public final void reset() {
        // currentOffset 0 is not positive, so showCurrentPage treats it as unset and follows
        // pageIndex 0.
        this.pageIndex = 0;
        this.currentOffset = 0;
    }

    public final void setLayoutFactory(LayoutFactory layoutFactory) {
        this.layoutFactory = layoutFactory;
    }
}
