/*
 * Holds one reusable page view and fills it from a ReaderPage. getView inflates the layout once
 * and wires the retry and pay buttons. setPage and restore call render, which applies the current
 * ReaderSettings and then picks one of three bodies: the page text, the pay panel for a paid
 * chapter with status 0 or above, or an error message. load asks the activity for the page at this
 * slot's position and hands it to PageBinderUpdateCallback; refresh hands the held page to
 * PageRefreshCallback.
 */
package com.sollalix.zhuishushenqi.reader;

import android.app.Activity;
import android.content.Intent;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.ui.user.BookBatchBuyActivity;
import com.sollalix.zhuishushenqi.util.UserManager;

import base.common.util.prefs.ChapterCache;

/**
 * One of the five page views the pagers cycle through (slot = position % 5). It shows a page of
 * text, or for a chapter without text the pay page (a paid chapter) or why it could not load.
 */
final class PageBinder {
    /**
     * The same object as activity, typed as a plain Activity. It is used to inflate views, read
     * strings and preferences, and start batch buying.
     */
    final Activity context;
    private final ReaderActivity activity;
    private final int slot;
    private View view;
    private TextView headerView;
    private TextView titleView;
    private TextView contentView;
    private TextView footerView;
    private TextView errorView;
    private View payLayout;
    private TextView payTitle;
    private TextView payPrice;
    private TextView payBalance;
    private View payBuy;
    private View payLogin;
    private ReaderPage page;
    /**
     * Starts at 2, an ordinary page. render shows the title row when mode is 1 or the page index
     * is 0.
     */
    private int mode = 2;

    PageBinder(ReaderActivity activity, int slot) {
        this.context = activity;
        this.activity = activity;
        this.slot = slot;
    }

    View getView() {
        // The view and all child references are set together here. Code that calls getView first
        // can then use the child fields.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.reader_page, null);
            headerView = (TextView) view.findViewById(R.id.reader_page_header);
            titleView = (TextView) view.findViewById(R.id.reader_page_title);
            contentView = (TextView) view.findViewById(R.id.reader_page_content);
            footerView = (TextView) view.findViewById(R.id.reader_page_footer);
            errorView = (TextView) view.findViewById(R.id.reader_page_error);
            errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the error message asks the activity to reload the content.
                    activity.reloadContent();
                }
            });
            payLayout = view.findViewById(R.id.reader_pay_layout);
            payTitle = (TextView) view.findViewById(R.id.reader_pay_title);
            payPrice = (TextView) view.findViewById(R.id.reader_pay_price);
            payBalance = (TextView) view.findViewById(R.id.reader_pay_balance);
            payBuy = view.findViewById(R.id.reader_pay_buy);
            payLogin = view.findViewById(R.id.reader_pay_login);
            payBuy.setOnClickListener(new PayTypeClickListener(this));
            payLogin.setOnClickListener(new PayLoginClickListener(this));
            view.findViewById(R.id.reader_pay_monthly).setOnClickListener(new MonthlyVipClickListener(this));
            view.findViewById(R.id.reader_pay_cancel).setOnClickListener(new PayCancelClickListener(this));
        }
        return view;
    }

    void setPage(ReaderPage page) {
        this.page = page;
        render();
    }

    ReaderPage getPage() {
        return page;
    }

    /** The page no longer fits the layout: the next load asks for it again. */
    void invalidate() {
        // Only the reference is dropped. The view keeps its current text until the next render.
        page = null;
    }

    void onStop() {
        // Only the reference is dropped. The view keeps its current text until the next render.
        page = null;
    }

    void onPause() {
        // This does nothing if the view was never inflated. Only the body text is cleared; the
        // header, footer and title stay.
        if (contentView != null) {
            contentView.setText(null);
        }
    }

    void onResume() {
        // Only the style is re-applied. Text cleared in onPause comes back only on the next
        // render.
        applyStyle();
    }

    void refresh() {
        if (page != null) {
            // With no page held there is nothing to refresh.
            new PageRefreshCallback(activity).onPageDataReady(page);
        }
    }

    /** Shows the page again as it stands, its pay page usable again. */
    void restore() {
        // The buy button is re-enabled before the redraw.
        resetPayState();
        render();
    }

    /** 1: the first page of a chapter, which carries the chapter's title; 2: any other page. */
    void setMode(int mode) {
        this.mode = mode;
    }

    void load() {
        getView();
        // The slot is mapped to a pager position by the activity, and that position's page goes to
        // the callback.
        new PageBinderUpdateCallback(activity).onPageDataReady(activity.pageAt(activity.positionForSlot(slot)));
    }

    /** The height of the page view. */
    int getHeight() {
        // Inflates the view if needed. The height is 0 until the view has been laid out.
        return getView().getHeight();
    }

    /** The buy button, held while batch buying is open, can be used again. */
    void resetPayState() {
        if (payBuy != null) {
            payBuy.setEnabled(true);
        }
    }

    /**
     * Opens batch buying for this page's chapter; whereFrom "2" starts from this chapter alone.
     */
    void openBatchBuy(String whereFrom) {
        // It needs a page and a signed-in user. Otherwise nothing opens and the buy button stays
        // enabled.
        if (page == null || !UserManager.isLoggedIn()) {
            return;
        }
        Reader reader = activity.reader;
        Intent intent = new Intent(context, BookBatchBuyActivity.class);
        intent.putExtra("bookId", reader.bookId);
        intent.putExtra("tocID", reader.tocId);
        // Two positions are passed: the chapter's own order and the page's chapter index. The
        // total is the reader's last chapter index.
        intent.putExtra("currentChapterOrder", page.getChapter().getOrder());
        intent.putExtra("currentChapterNumber", page.getChapterIndex());
        intent.putExtra("totalChapterNumber", reader.getLastChapterIndex());
        intent.putExtra("needPay", true);
        intent.putExtra("WhereFrom", whereFrom);
        intent.putExtra("ReaderTheme", activity.settings.getBackgroundStyle());
        intent.putExtra("question_user", activity.getIntent().getBooleanExtra("question_user", false));
        intent.putExtra("not_question_or_answer_user", activity.getIntent().getBooleanExtra("not_question_or_answer_user", false));
        // The button is disabled just before the batch-buy screen opens, so it takes no further
        // taps until resetPayState or restore re-enables it.
        payBuy.setEnabled(false);
        context.startActivity(intent);
    }

    private void applyStyle() {
        // Before the first inflate there is nothing to style.
        if (view == null) {
            return;
        }
        ReaderSettings settings = activity.settings;
        int color = settings.getTextColor();
        view.setBackgroundColor(settings.getBackgroundColor());
        // All eight text views get the same text color, including the pay texts while they are
        // hidden.
        for (TextView text : new TextView[]{headerView, titleView, contentView, footerView, errorView, payTitle, payPrice, payBalance}) {
            text.setTextColor(color);
        }
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, settings.getTextSize());
        contentView.setTypeface(settings.getTypeface());
        // The extra spacing comes from the activity with a multiplier of 1, so each line's height
        // is the font's line height plus that extra.
        contentView.setLineSpacing(activity.lineSpacingExtra(), 1f);
    }

    private void render() {
        getView();
        applyStyle();
        // With no page, everything is blanked and the title, error and pay views are hidden.
        if (page == null) {
            headerView.setText(null);
            titleView.setVisibility(View.GONE);
            contentView.setText(null);
            footerView.setText(null);
            errorView.setVisibility(View.GONE);
            payLayout.setVisibility(View.GONE);
            return;
        }
        ReaderChapter chapter = page.getChapter();
        headerView.setText(chapter.getTitle());
        // Shows the 1-based page number over the page count, so index 2 of 10 reads "3/10".
        footerView.setText(String.format("%s/%s", page.getIndex() + 1, page.getPageCount()));
        // A page counts as first when the mode says so or when its index is 0.
        boolean first = mode == 1 || page.getIndex() == 0;
        titleView.setVisibility(first ? View.VISIBLE : View.GONE);
        titleView.setText(chapter.getTitle());
        if (page.isTextPage()) {
            // Text mode uses getText(context); otherwise getDefaultText is shown.
            contentView.setText(activity.settings.isTextMode() ? page.getText(context) : page.getDefaultText());
            errorView.setVisibility(View.GONE);
            payLayout.setVisibility(View.GONE);
        } else if (chapter.isVip() && chapter.getStatus() >= 0) {
            // A paid chapter with status 0 or higher gets the pay panel. A negative status, or a
            // chapter that is not paid, falls to the error branch.
            contentView.setText(null);
            errorView.setVisibility(View.GONE);
            payLayout.setVisibility(View.VISIBLE);
            payTitle.setText(chapter.getTitle());
            payPrice.setText(context.getString(R.string.reader_pay_price, chapter.getCurrency()));
            // The balance shown is the sum of the two stored balances, each defaulting to 0, so 30
            // and 5 show 35.
            int balance = ChapterCache.getInt(context, "user_corn_balance", 0) + ChapterCache.getInt(context, "user_voucher_balance", 0);
            payBalance.setText(context.getString(R.string.reader_pay_balance, balance));
            // Signed-in users see the balance and the buy button; everyone else sees only the
            // login button.
            boolean loggedIn = UserManager.isLoggedIn();
            payBalance.setVisibility(loggedIn ? View.VISIBLE : View.GONE);
            payBuy.setVisibility(loggedIn ? View.VISIBLE : View.GONE);
            payLogin.setVisibility(loggedIn ? View.GONE : View.VISIBLE);
        } else {
            contentView.setText(null);
            payLayout.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
            // Status -1 and status -4 have their own messages. Any other status, such as a
            // non-paid chapter with status 0 and no text, shows the unreadable message.
            errorView.setText(chapter.getStatus() == -1 ? R.string.reader_chapter_failed
                    : chapter.getStatus() == -4 ? R.string.reader_toc_failed : R.string.reader_chapter_unreadable);
        }
    }
}
