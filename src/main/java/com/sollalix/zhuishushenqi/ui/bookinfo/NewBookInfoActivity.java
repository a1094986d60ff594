/*
 * Shows a book's detail page. onCreate binds the views, reads the book id from the intent, and
 * builds the shelf, opener, full-cache and toc helpers from that id; then it starts the book
 * request. The static helpers take the activity as an argument and read its shared fields:
 * bindBookInfo and updatePriceInfo fill the title, rating, tags, price and toc areas, and they
 * need bookInfo, and priceDoc for prices, to be set first. Clicks go through one onClick to the
 * helpers. EventBus subscriptions keep the shelf, download and search buttons in step with events
 * raised elsewhere. The bus and the theme receiver are registered in onCreate and released in
 * onDestroy.
 */
package com.sollalix.zhuishushenqi.ui.bookinfo;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sollalix.zhuishushenqi.AppConstants;
import com.sollalix.zhuishushenqi.IntentBuilder;
import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.b.BaseAsyncTask;
import com.sollalix.zhuishushenqi.db.TocReadRecord;
import com.sollalix.zhuishushenqi.event.BookAddedEvent;
import com.sollalix.zhuishushenqi.event.BookRemovedEvent;
import com.sollalix.zhuishushenqi.event.CartoonUIFinishEvent;
import com.sollalix.zhuishushenqi.event.ChapterSelectedEvent;
import com.sollalix.zhuishushenqi.event.DownloadStatusEvent;
import com.sollalix.zhuishushenqi.event.EventBus;
import com.sollalix.zhuishushenqi.model.BookInfo;
import com.sollalix.zhuishushenqi.model.BookPriceInfo;
import com.sollalix.zhuishushenqi.model.BoughtChapterKeys;
import com.sollalix.zhuishushenqi.model.ChapterKeysBean;
import com.sollalix.zhuishushenqi.model.ChapterLink;
import com.sollalix.zhuishushenqi.model.RatingBean;
import com.sollalix.zhuishushenqi.model.TocSummary;
import com.sollalix.zhuishushenqi.ui.AuthorBooksActivity;
import com.sollalix.zhuishushenqi.ui.ChannelDialog;
import com.sollalix.zhuishushenqi.ui.user.AuthLoginActivity;
import com.sollalix.zhuishushenqi.util.CipherUtil;
import com.sollalix.zhuishushenqi.util.DateFormatter;
import com.sollalix.zhuishushenqi.util.MonthlyPaymentHelper;
import com.sollalix.zhuishushenqi.util.UmengEvents;
import com.sollalix.zhuishushenqi.util.UserManager;
import com.sollalix.zhuishushenqi.view.StarBar;
import com.sollalix.zhuishushenqi.widget.ListenedScrollView;
import com.sollalix.zhuishushenqi.widget.TagsLayout;
import base.common.util.prefs.ChapterCache;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Implements OnClickListener, so the single onClick below serves every view that onCreate
 * registers with this.
 */
public class NewBookInfoActivity extends AppCompatActivity implements View.OnClickListener {
    // UI Components
    RelativeLayout rootLayout, topContainer;
    public RelativeLayout mainContentContainer;
    private RelativeLayout contentRoot;
    RelativeLayout tocContainer;
    private ListenedScrollView mainScrollView;
    private RelativeLayout loadingContainer;
    private ProgressBar loadingProgress;
    private ImageView loadErrorBtn;
    private LinearLayout addButton, searchButton, scoreContainer;
    LinearLayout downloadButton;
    private ImageView addIcon;
    private TextView addText, searchText, downloadText, bookPrice, tvBookState, tvOpenMonthly;
    TextView bookTitle, bookAuthor, bookType, bookNum, bookScore, commentCount, bookRemain, bookFollow, bookEditors, shortIntro, tocUpdateTime, tocChapterTitle, chapterCount, chapterUpdate, publicInfo;
    private FrameLayout backFrame, scoreShade;
    FrameLayout recommendFrame, descArrow, mainShade;
    private TextView backText;
    private RelativeLayout communityContainer;
    RelativeLayout shareContainer;
    private ImageView showIcon;
    ImageView coverImage, manhuaTag;
    StarBar bookStar;
    private LinearLayout tagsRoot;
    private TagsLayout tagsLayout;
    View copyrightContainer;
    
    // Data
    BookInfo bookInfo;
    /**
     * Price record for the book. updatePriceInfo returns early while it is null, and
     * updatePriceState reads its real price text and its discount countdown.
     */
    BookPriceInfo.DocBean priceDoc;
    /**
     * Book id taken from the intent. When it is empty, onCreate builds none of the helpers and
     * loadBookInfo goes straight to the error state.
     */
    String bookId;
    boolean isLoading = false;
    boolean isTocOpened;
    boolean isLoaded;
    boolean headerVisible;
    boolean introExpanded;
    Rect visibleRect;
    Rect offsetRect;
    private BookInfoIntentParams intentParams;
    
    // Handlers
    public BookShelfManager shelfManager;
    public BookInfoOpener opener;
    private FullCacheController fullCacheController;
    public TocSelector tocSelector;
    /**
     * Always created in onCreate. updatePriceInfo sets its price flags, and updatePriceState
     * branches on monthlyActive.
     */
    public UserPrivilegeState userState;
    public NightModeOverlay nightOverlay;
    
    // Other fields
    private ProgressDialog progressDialog;
    
    // Callbacks
    private ResultCallback<BookInfo> bookInfoCallback = new BookInfoCallback(this);
    ResultCallback<BookPriceInfo> priceCallback = new BookPriceCallback(this);

    {
        // created only for its constructor's side effects; the instance is not kept
        new EditorCommendCallback(this);
    }

    ResultCallback<List<TocSummary>> tocCallback = new ReadRecordCallback(this);
    private ListenedScrollView.ScrollCallback scrollCallback = new BookInfoScrollListener(this);
    
    /**
     * onBookAdded sends message 0 here when a shelf add for this book arrives while the page still
     * thinks the book is off the shelf.
     */
    private Handler reloadHandler = new ReloadHandler(this);
    /**
     * Registered for the "broadcastOnThemeChanged" action in onCreate and unregistered in
     * onDestroy.
     */
    private BroadcastReceiver nightModeReceiver = new NightModeReceiver(this);
    
    /**
     * Uses open type 0; the overload below lets the caller choose the open type.
     */
    public static Intent newIntent(Context context, String bookId) {
        return new IntentBuilder().setTarget(context, NewBookInfoActivity.class)
                .putString("book_id", bookId).putInt("open_type", 0).getIntent();
    }
    
    public static Intent newIntent(Context context, String bookId, int openType) {
        return new IntentBuilder().setTarget(context, NewBookInfoActivity.class)
                .putString("book_id", bookId).putInt("open_type", openType).getIntent();
    }
    
    /**
     * Stores the flag as a Serializable Boolean under "ISFROMEPUB" and puts no "open_type" extra,
     * unlike both newIntent overloads.
     */
    public static Intent newEpubIntent(Context context, String bookId, boolean fromEpub) {
        return new IntentBuilder().setTarget(context, NewBookInfoActivity.class)
                .putString("book_id", bookId).putSerializable("ISFROMEPUB", Boolean.valueOf(fromEpub))
                .getIntent();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_bookinfo);

        // Lets the layout's first child honour system window insets on API 14 and up. Any
        // exception is only printed, so view setup continues.
        try {
            ViewGroup viewGroup = (ViewGroup)findViewById(android.R.id.content);
            View childAt = viewGroup.getChildAt(0);
            if (childAt != null && Build.VERSION.SDK_INT >= 14)
                childAt.setFitsSystemWindows(true);
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        // View lookups. Some findViewById results are discarded; only the assigned ones are used
        // later.
        rootLayout = (RelativeLayout)findViewById(R.id.new_book_info_root);
        mainScrollView = (ListenedScrollView)findViewById(R.id.main_scroll_view);
        loadingContainer = (RelativeLayout)findViewById(R.id.loading_and_error_container);
        loadingProgress = (ProgressBar)findViewById(R.id.pb_loading);
        loadErrorBtn = (ImageView)findViewById(R.id.load_error_hint_btn);
        contentRoot = (RelativeLayout)findViewById(R.id.content_root);


        addButton = (LinearLayout)findViewById(R.id.book_detail_info_add);
        addIcon = (ImageView)findViewById(R.id.book_detail_info_add_iv);
        addText = (TextView)findViewById(R.id.book_detail_info_add_text);
        searchButton = (LinearLayout)findViewById(R.id.book_detail_info_search);
        searchText = (TextView)findViewById(R.id.book_detail_info_search_text);
        downloadButton = (LinearLayout)findViewById(R.id.book_detail_info_download);
        findViewById(R.id.book_detail_info_download_iv);
        downloadText = (TextView)findViewById(R.id.book_detail_info_download_text);
        topContainer = (RelativeLayout)findViewById(R.id.top_container);
        backFrame = (FrameLayout)findViewById(R.id.fm_back);
        backText = (TextView)findViewById(R.id.tv_back);
        communityContainer = (RelativeLayout)findViewById(R.id.rl_community_container);
        findViewById(R.id.tv_community_text);
        shareContainer = (RelativeLayout)findViewById(R.id.rl_share_container);
        mainShade = (FrameLayout)findViewById(R.id.fm_main_shade);
        mainContentContainer = (RelativeLayout)findViewById(R.id.main_content_container);
        coverImage = (ImageView)findViewById(R.id.book_detail_info_cover);

        findViewById(R.id.user_info_month_tag_iv);

        showIcon = (ImageView)findViewById(R.id.show_icon);

        manhuaTag = (ImageView)findViewById(R.id.user_info_manhua_tag_iv);

        bookTitle = (TextView)findViewById(R.id.book_title);
        bookAuthor = (TextView)findViewById(R.id.book_author);
        bookType = (TextView)findViewById(R.id.book_type);
        bookNum = (TextView)findViewById(R.id.book_num);
        bookPrice = (TextView)findViewById(R.id.book_price);
        tvBookState = (TextView)findViewById(R.id.tv_book_state);
        tvOpenMonthly = (TextView)findViewById(R.id.tv_open_monthly);
        scoreContainer = (LinearLayout)findViewById(R.id.score_container);
        bookScore = (TextView)findViewById(R.id.book_score);
        bookStar = (StarBar)findViewById(R.id.book_star);
        scoreShade = (FrameLayout)findViewById(R.id.fm_score_shade);
        commentCount = (TextView)findViewById(R.id.book_info_comment_count);
        findViewById(R.id.remain_container);
        bookRemain = (TextView)findViewById(R.id.book_info_remain);
        findViewById(R.id.follow_container);
        bookFollow = (TextView)findViewById(R.id.book_info_follow);
        bookEditors = (TextView)findViewById(R.id.book_info_editors);
        tagsRoot = (LinearLayout)findViewById(R.id.book_info_tags_root);
        tagsLayout = (TagsLayout)findViewById(R.id.tags_layout);
        shortIntro = (TextView)findViewById(R.id.short_intro_desc);
        descArrow = (FrameLayout)findViewById(R.id.desc_arrow);
        tocContainer = (RelativeLayout)findViewById(R.id.book_info_toc_container);
        // The toc row starts disabled and unclickable. It accepts taps only after
        // enableTocContainer turns it back on.
        tocContainer.setEnabled(false);
        tocContainer.setClickable(false);
        tocUpdateTime = (TextView)findViewById(R.id.toc_update_time);
        tocChapterTitle = (TextView)findViewById(R.id.toc_chapter_title);
        recommendFrame = (FrameLayout)findViewById(R.id.content_frame_recommend);
        chapterCount = (TextView)findViewById(R.id.chapter_count);
        chapterUpdate = (TextView)findViewById(R.id.chapter_update);
        copyrightContainer = findViewById(R.id.copy_right_container);
        publicInfo = (TextView)findViewById(R.id.tv_public_info);
        visibleRect = new Rect();
        offsetRect = new Rect();
        findViewById(R.id.tv_book_un_put_away);
        backFrame.setOnClickListener(this);
        backText.setOnClickListener(this);
        communityContainer.setOnClickListener(this);
        shareContainer.setOnClickListener(this);
        bookAuthor.setOnClickListener(this);
        tvOpenMonthly.setOnClickListener(this);
        tocContainer.setOnClickListener(this);
        addButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        mainScrollView.setScrollListener(scrollCallback);
        scoreContainer.setOnClickListener(this);
        loadErrorBtn.setOnClickListener(this);
        // The score shade gets a touch listener, while the score container itself goes through
        // onClick.
        scoreShade.setOnTouchListener(new ScoreShadeTouchListener(this));
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("broadcastOnThemeChanged");
        // This registration is paired with the unregisterReceiver call in onDestroy.
        registerReceiver(nightModeReceiver, intentFilter);
        nightOverlay = new NightModeOverlay(this);
        // Parses the intent extras once; bookId and the opener both depend on the result.
        intentParams = BookInfoIntentParams.parse(getIntent());
        bookId = intentParams.bookId;
        userState = new UserPrivilegeState();
        // Dependency chain: shelfManager needs a non-empty bookId, opener needs shelfManager, the
        // cache controller needs shelfManager, userState and opener, and tocSelector needs
        // shelfManager. For example, an empty id leaves all four helpers null.
        if(!TextUtils.isEmpty(bookId)) {
            shelfManager = new BookShelfManager(bookId, this);
        }
        if(shelfManager != null && intentParams != null) {
            opener = new BookInfoOpener(shelfManager, intentParams);
        }
        if(shelfManager != null && opener != null && userState != null) {
            fullCacheController = new FullCacheController(shelfManager, userState, opener);
        }
        if(shelfManager != null) {
            tocSelector = new TocSelector(shelfManager);
        }
        // Starts the request before subscribing to the bus, then records the page open.
        loadBookInfo();
        EventBus.getInstance().register(this);
        UmengEvents.trackBookInfoOpen(this);
        
    }
    
    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back from another screen: pushes the current book to the helpers again and puts
        // the search label back from its searching text.
        dispatchBookInfo();
        updateSearchButton(false);
        // Reads the stored download status, because status events may have been missed while the
        // page was stopped.
        updateDownloadButton(UserManager.getDownloadStatus(bookId));
        // Closes the dialog opened by onTocItemClickEvent before the reader was launched.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        if (nightOverlay != null) {
            nightOverlay.refresh();
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the receiver and the bus subscription registered in onCreate.
        unregisterReceiver(nightModeReceiver);
        if (nightOverlay != null) {
            nightOverlay.refresh();
        }
        EventBus.getInstance().unregister(this);
    }
    
    /**
     * Entry point for the first load and for the retry button. It shows the loading state (0) and
     * hands bookInfoCallback to BookInfoScrollListener.loadBookInfo. An empty id shows the error
     * state (2) and sends no request.
     */
    void loadBookInfo() {
        if(TextUtils.isEmpty(bookId)) {
            showState(2);
            return;
        }
        showState(0);
        BookInfoScrollListener.loadBookInfo(bookId, bookInfoCallback);
    }
    
    @Override
    public void onClick(View v) {
        // Clicks are handled only when ChapterCache.canClick() returns true; otherwise the tap is
        // dropped.
        if(ChapterCache.canClick()) {
            // Back is handled before the switch; the matching cases below only break.
            if(v.getId() == R.id.fm_back || v.getId() == R.id.tv_back) {
                onBackPressed();
            }
            switch(v.getId()) {
                default:
                    break;
    
                case R.id.load_error_hint_btn:
                    loadBookInfo();
                    break;
                    
                // Adds the book to the shelf or removes it, according to shelfManager's current
                // state.
                case R.id.book_detail_info_add:
                    if(shelfManager != null && intentParams != null) {
                        shelfManager.toggleShelf(bookInfo, intentParams);
                    }
                    break;
                    
                // Opens the reader with false, whereas the toc path passes true. The label
                // switches to its searching text, which updateSearchButton shows only when the
                // network is available.
                case R.id.book_detail_info_search:
                    if(opener != null) {
                        opener.openReader(false);
                        updateSearchButton(true);
                    }
                    break;
                    
                case R.id.book_detail_info_download:
                    if(fullCacheController != null) {
                        fullCacheController.startFullCache();
                    }
                    break;
                    
                case R.id.book_author:
                    // 点击作者名时进入作者作品列表页面
                    if(bookInfo != null && NewBookInfoActivity.this != null) {
                        // Opens the author's book list with "fromBookinfo" set, records three
                        // tracking events, and returns.
                        Intent intent = AuthorBooksActivity.newIntent(NewBookInfoActivity.this, bookInfo.getAuthor());
                        intent.putExtra("fromBookinfo", true);
                        startActivity(intent);
                        UmengEvents.trackNewBookInfo(NewBookInfoActivity.this, "\u4F5C\u8005\u540D");
                        UmengEvents.trackRevBookInfoAuthorClick(NewBookInfoActivity.this, "\u8BE6\u60C5\u9875\u4F5C\u8005\u70B9\u51FB\u91CF");
                        UmengEvents.trackRevAuthorRelevantEvent(NewBookInfoActivity.this, "\u8BE6\u60C5\u9875\u4F5C\u8005\u70B9\u51FB\u91CF");
                        return;
                    }
                    break;
                    
                case R.id.tv_open_monthly:
                    // VIP开通/免费读
                    if(bookInfo != null && NewBookInfoActivity.this != null) {
                        // A logged-in user goes to the monthly payment flow with source
                        // "bookinfo"; anyone else is sent to login first.
                        if(UserManager.isLoggedIn()) {
                            (new MonthlyPaymentHelper(NewBookInfoActivity.this)).open("bookinfo");
                        } else {
                            startActivity(AuthLoginActivity.createIntent(NewBookInfoActivity.this));
                        }
                        return;
                    }
                    break;
                    
                case R.id.book_info_toc_container:
                    // 点击目录区域时显示目录弹窗
                    HashMap<Integer, String> hashMap = ChapterCache.getChapterKeys(shelfManager.getBookId());
                    if(hashMap != null) {
                        BookInfoShareHelper.showTocDialog(NewBookInfoActivity.this, tocSelector, userState, 
                                shelfManager, opener);
                    } else {
                        (new TocKeysTask()).start(new Void[0]);
                    }
                    break;
                    
                case R.id.rl_share_container:
                    // 分享书籍信息
                    BookInfoShareHelper shareHelper = BookInfoShareHelper.getInstance();
                    BookInfo info = bookInfo;
                    if(info != null) {
                        UmengEvents.trackNewBookInfo(NewBookInfoActivity.this, "\u5206\u4EAB");
                        UmengEvents.trackRevBookInfoShareClick(NewBookInfoActivity.this, "\u8BE6\u60C5\u9875\u5206\u4EAB\u6309\u94AE\u70B9\u51FB\u91CF");
                        if("picture".equals(info.getContentType()))
                            UmengEvents.trackCartoonAbout(NewBookInfoActivity.this, "\u5206\u4EAB\u6F2B\u753B");
                        (new ChannelDialog(NewBookInfoActivity.this, new ShareItemListener(shareHelper, info, NewBookInfoActivity.this))).build().show();
                        return;
                    }
                    break;
                    
                // These ids either went through the back branch above or need nothing here.
                case R.id.fm_back:
                case R.id.score_container:
                case R.id.tv_back:
                case R.id.rl_community_container:
                    break;
            }
        }
    }
    
    /**
     * 0 hides the content and shows the spinner, 1 shows the content and hides the loading area, 2
     * shows the retry button without the spinner. Other values change nothing. Visibility values
     * are VISIBLE (0) and GONE (8).
     */
    void showState(int state) {
        switch(state) {
            default:
                return;
                
            case 0:
                contentRoot.setVisibility(8);
                loadingContainer.setVisibility(0);
                loadErrorBtn.setVisibility(8);
                loadingProgress.setVisibility(0);
                break;
                
            case 1:
                contentRoot.setVisibility(0);
                loadingContainer.setVisibility(8);
                break;
                
            case 2:
                contentRoot.setVisibility(8);
                loadingContainer.setVisibility(0);
                loadErrorBtn.setVisibility(0);
                loadingProgress.setVisibility(8);
                break;
        }
    }

    /**
     * Hands the loaded book to the reader SDK and to each helper that exists. It does nothing
     * while bookInfo is null.
     */
    final void dispatchBookInfo() {
        if(bookInfo != null) {
            ZSReaderSDK.get().setBookInfo(bookInfo);
            if(opener != null) {
                opener.setBookInfo(bookInfo);
            }
            if(fullCacheController != null) {
                fullCacheController.setBookInfo(bookInfo);
            }
            if(tocSelector != null) {
                tocSelector.setBookInfo(bookInfo);
            }
        }
    }
    
    /**
     * Both the text and the icon follow shelfManager.isOnShelf(). Nothing changes if any of the
     * three is null.
     */
    final void updateShelfButton() {
        if(addText != null && addIcon != null && shelfManager != null) {
            addText.setText(getString(shelfManager.isOnShelf() ? R.string.book_info_remove_book : R.string.book_info_add_book));
            addIcon.setImageResource(shelfManager.isOnShelf() ? R.drawable.bookinfo_buzhuile : R.drawable.add);
        }
    }

    /**
     * The searching text appears only when searching is true and the network is available; all
     * other cases show the plain label.
     */
    private void updateSearchButton(boolean searching) {
        if(ChapterCache.isNetworkAvailable(this)) {
            searchText.setText(!searching ? R.string.book_info_search : R.string.book_info_searching);
        } else {
            searchText.setText(R.string.book_info_search);
        }
    }
    
    /**
     * Maps a price state from updatePriceInfo onto the price, badge, note and read-button views. 0
     * is free, 1 limited-time free, 2 and 3 paid without monthly support (discount or none), and 4
     * to 6 the same three cases with monthly support. In 4 to 6 an active monthly user gets the
     * VIP badge, and tvOpenMonthly is made clickable.
     */
    final void updatePriceState(int priceState) {
        switch(priceState) {
            case 0:  // 免费书籍
                bookPrice.setVisibility(8);
                showIcon.setVisibility(8);
                tvOpenMonthly.setVisibility(8);
                tvBookState.setVisibility(0);
                tvBookState.setText("\u514D\u8D39");
                searchText.setText("\u5F00\u59CB\u9605\u8BFB");
                searchButton.setBackgroundColor(getResources().getColor(R.color.text_red_EE));
                break;
            case 1: // 限时免费
                bookPrice.setVisibility(8);
                showIcon.setVisibility(0);
                showIcon.setImageResource(R.drawable.icon_free_show);
                tvBookState.setVisibility(0);
                tvBookState.setText("\u9650\u65F6\u514D\u8D39");
                // The countdown text comes from the discount's remaining time, so this case needs
                // priceDoc and its discount to be present.
                String t = DateFormatter.formatTimeRemaining(priceDoc.getDiscount().getTimeRemaining());
                tvOpenMonthly.setVisibility(0);
                tvOpenMonthly.setText(t);
                tvOpenMonthly.setClickable(false);
                tvOpenMonthly.setEnabled(false);
                searchText.setText("\u9650\u65F6\u514D\u8D39");
                searchButton.setBackgroundColor(getResources().getColor(R.color.bt_orange_FF));
                break;
            case 2: // 不支持包月 && 限时打折
                bookPrice.setVisibility(0);
                bookPrice.setText(priceDoc.getRealPriceText());
                showIcon.setVisibility(0);
                showIcon.setImageResource(R.drawable.icon_dz_show);
                tvBookState.setVisibility(0);
                // The badge text wraps the discount value, formatted by
                // BookInfoScrollListener.formatScore, between two fixed strings.
                tvBookState.setText("\u9650\u65F6 " + BookInfoScrollListener.formatScore(priceDoc.getDiscount().getPriceDiscount()) + " \u6298");
                String t2 = DateFormatter.formatTimeRemaining(priceDoc.getDiscount().getTimeRemaining());
                tvOpenMonthly.setVisibility(0);
                tvOpenMonthly.setText(t2);
                tvOpenMonthly.setClickable(false);
                tvOpenMonthly.setEnabled(false);
                searchText.setText("\u9650\u65F6\u6298\u6263");
                searchButton.setBackgroundColor(getResources().getColor(R.color.bt_orange_FF));
                break;
            case 3: // 不支持包月 && 无折扣
                bookPrice.setVisibility(0);
                bookPrice.setText(priceDoc.getRealPriceText());
                showIcon.setVisibility(8);
                tvOpenMonthly.setVisibility(8);
                tvBookState.setVisibility(8);
                searchText.setText("\u5F00\u59CB\u9605\u8BFB");
                searchButton.setBackgroundColor(getResources().getColor(R.color.text_red_EE));
                break;
            case 4: // 支持包月 && 限时免费
                // An active monthly user sees the VIP badge and a clickable tvOpenMonthly, which
                // onClick routes to the payment flow; this replaces the limited-free countdown.
                if(userState.monthlyActive) { // 已开通VIP
                    bookPrice.setVisibility(8);
                    showIcon.setVisibility(0);
                    showIcon.setImageResource(R.drawable.icon_vip_show);
                    tvOpenMonthly.setVisibility(0);
                    tvOpenMonthly.setText("\u60A8\u5DF2\u5F00\u901AVIP \u514D\u8D39\u9605\u8BFB\u672C\u4E66 >");
                    tvOpenMonthly.setTextColor(getResources().getColor(R.color.text_gray_8A));
                    tvOpenMonthly.setClickable(true);
                    tvOpenMonthly.setEnabled(true);
                    tvBookState.setVisibility(8);
                    searchText.setText("VIP\u514D\u8D39\u8BFB");
                    searchButton.setBackgroundColor(getResources().getColor(R.color.bt_orange_FF));
                    break;
                }
                // No active monthly plan: the same views as case 1.
                bookPrice.setVisibility(8);
                showIcon.setVisibility(0);
                showIcon.setImageResource(R.drawable.icon_free_show);
                tvBookState.setVisibility(0);
                tvBookState.setText("\u9650\u65F6\u514D\u8D39");
                String t6 = DateFormatter.formatTimeRemaining(priceDoc.getDiscount().getTimeRemaining());
                tvOpenMonthly.setVisibility(0);
                tvOpenMonthly.setText(t6);
                tvOpenMonthly.setClickable(false);
                tvOpenMonthly.setEnabled(false);
                searchText.setText("\u9650\u65F6\u514D\u8D39");
                searchButton.setBackgroundColor(getResources().getColor(R.color.bt_orange_FF));
                break;

            case 5: // 支持包月 && 限时打折
                if(userState.monthlyActive) {
                    bookPrice.setVisibility(8);
                    showIcon.setVisibility(0);
                    showIcon.setImageResource(R.drawable.icon_vip_show);
                    tvOpenMonthly.setVisibility(0);
                    tvOpenMonthly.setText("\u60A8\u5DF2\u5F00\u901AVIP \u514D\u8D39\u9605\u8BFB\u672C\u4E66 >");
                    tvOpenMonthly.setTextColor(getResources().getColor(R.color.text_gray_8A));
                    tvOpenMonthly.setClickable(true);
                    tvOpenMonthly.setEnabled(true);
                    tvBookState.setVisibility(8);
                    searchText.setText("VIP\u514D\u8D39\u8BFB");
                    searchButton.setBackgroundColor(getResources().getColor(R.color.bt_orange_FF));
                    break;
                }
                // No active monthly plan: the same views as case 2.
                bookPrice.setVisibility(0);
                bookPrice.setText(priceDoc.getRealPriceText());
                showIcon.setVisibility(0);
                showIcon.setImageResource(R.drawable.icon_dz_show);
                tvBookState.setVisibility(0);
                tvBookState.setText("\u9650\u65F6 " + BookInfoScrollListener.formatScore(priceDoc.getDiscount().getPriceDiscount()) + " \u6298");
                String t3 = DateFormatter.formatTimeRemaining(priceDoc.getDiscount().getTimeRemaining());
                tvOpenMonthly.setVisibility(0);
                tvOpenMonthly.setText(t3);
                tvOpenMonthly.setClickable(false);
                tvOpenMonthly.setEnabled(false);
                searchText.setText("\u9650\u65F6\u6298\u6263");
                searchButton.setBackgroundColor(getResources().getColor(R.color.bt_orange_FF));
                break;
            case 6: // 支持包月 && 无折扣
                if(userState.monthlyActive) {
                    bookPrice.setVisibility(0);
                    bookPrice.setText(priceDoc.getRealPriceText());
                    showIcon.setVisibility(0);
                    showIcon.setImageResource(R.drawable.icon_vip_show);
                    tvOpenMonthly.setVisibility(0);
                    tvOpenMonthly.setText("\u60A8\u5DF2\u5F00\u901AVIP \u514D\u8D39\u9605\u8BFB\u672C\u4E66 >");
                    tvOpenMonthly.setTextColor(getResources().getColor(R.color.text_gray_8A));
                    tvOpenMonthly.setClickable(true);
                    tvOpenMonthly.setEnabled(true);
                    tvBookState.setVisibility(8);
                    searchText.setText("VIP\u514D\u8D39\u8BFB");
                    searchButton.setBackgroundColor(getResources().getColor(R.color.bt_orange_FF));
                    break;
                }
                // Without an active plan the price stays visible and tvOpenMonthly shows a
                // clickable offer in red instead of the gray VIP note.
                bookPrice.setVisibility(0);
                bookPrice.setText(priceDoc.getRealPriceText());
                showIcon.setVisibility(0);
                showIcon.setImageResource(R.drawable.icon_vip_show);
                tvBookState.setVisibility(8);
                tvOpenMonthly.setText("\u5F00\u901AVIP \u514D\u8D39\u9605\u8BFB\u672C\u4E66 >");
                tvOpenMonthly.setTextColor(getResources().getColor(R.color.text_red_EE));
                tvOpenMonthly.setClickable(true);
                tvOpenMonthly.setEnabled(true);
                searchText.setText("\u5F00\u59CB\u9605\u8BFB");
                searchButton.setBackgroundColor(getResources().getColor(R.color.text_red_EE));
                break;

        }
    }
    
    /**
     * States 0, 3 and 4 enable the button with the download label. 1 and 5 disable it as waiting,
     * and 2 disables it as downloading. Any other value leaves the button as it is.
     */
    private void updateDownloadButton(int downloadState) {
        switch (downloadState) {
            default:
                break;
            case 0:
            case 3:
            case 4:
                downloadButton.setEnabled(true);
                downloadButton.setClickable(true);
                downloadText.setText("\u4E0B\u8F7D");
                break;
            case 1:
            case 5:
                downloadButton.setEnabled(false);
                downloadButton.setClickable(false);
                downloadText.setText("\u7B49\u5F85\u4E2D...");
                break;
            case 2:
                downloadButton.setEnabled(false);
                downloadButton.setClickable(false);
                downloadText.setText("\u4E0B\u8F7D\u4E2D...");
                break;
        }
    }
    
    /**
     * A null or empty array hides the whole tag row. The tags replace those shown before, so a
     * reload does not repeat them.
     */
    private void addTags(String[] tags) {
        // Clearing first means a second bind shows only the new tags.
        tagsLayout.removeAllViews();
        if(tags != null && tags.length != 0) {
            LayoutInflater layoutInflater = LayoutInflater.from(this);
            // 8 dp in pixels, used below as both the right and the bottom gap between tags.
            int tagW = ChapterCache.dpToPx(this, 8.0F);
            
            for(String tagStr : tags) {
                TextView tagTextView = (TextView)layoutInflater.inflate(R.layout.book_info_tags_item, tagsLayout, 
                        false).findViewById(R.id.tag_text);
                
                tagTextView.setText(tagStr);
                
                tagTextView.setBackgroundResource(R.drawable.bg_book_info_tag_dark);
                
                // -2 is WRAP_CONTENT for both width and height.
                ViewGroup.MarginLayoutParams tagParams = new ViewGroup.MarginLayoutParams(-2, -2);
                tagParams.setMargins(0, 0, tagW, tagW);
                tagsLayout.addView(tagTextView, tagParams);
                
                // Each tag gets its own listener carrying its text.
                tagTextView.setOnClickListener(new TagClickListener(this, tagStr));
            }
        } else {
            tagsRoot.setVisibility(8);
        }
    }
    
    @com.squareup.otto.Subscribe
    public void onDownloadStatus(DownloadStatusEvent event) {
        // The bus delivers status for every book, so only events for this page's id update the
        // button.
        if(bookId.equals(event.getBookId())) {
            updateDownloadButton(event.getStatus());
        }
    }
    
    @com.squareup.otto.Subscribe
    public void onCartoonUIFinish(CartoonUIFinishEvent event) {
        updateSearchButton(false);
    }
    
    @com.squareup.otto.Subscribe
    public void onBookAdded(BookAddedEvent event) {
        // Reacts only while the local flag still says off-shelf; the reload runs through
        // reloadHandler, not here.
        if(event.getBookId().equals(bookId) && shelfManager != null && !shelfManager.isOnShelf()) {
            reloadHandler.sendEmptyMessage(0);
        }
    }
    
    @com.squareup.otto.Subscribe
    public void onBookRemoved(BookRemovedEvent event) {
        // Clears the local flag before refreshing the button so that updateShelfButton shows the
        // add state.
        if(event.getBookId().equals(bookId) && shelfManager != null && shelfManager.isOnShelf()) {
            shelfManager.setOnShelf(false);
            updateShelfButton();
        }
    }
    
    /**
     * Runs when a chapter is picked in the toc dialog. Other detail pages in the back stack hear the
     * same event, so only the page showing the dialog acts. The progress dialog is shown before
     * the null checks, and onRestart dismisses it after the reader returns.
     */
    @com.squareup.otto.Subscribe
    public void onTocItemClickEvent(ChapterSelectedEvent event) {
        // The dialog fragment is present only on the page that opened it.
        if(getFragmentManager().findFragmentByTag("NewBookInfoTocDialog") == null)
            return;
        if(progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        
        // The message includes the book title, so the dialog is shown only when a book is loaded.
        if(bookInfo != null) {
            progressDialog.setMessage((new StringBuilder("正在打开")).append(bookInfo.getTitle())
                    .append("...").toString());
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        // A missing chapter or helper stops here, after the dialog was already shown; onRestart
        // does not run in that case.
        if(event == null || event.getChapterLink() == null || opener == null || shelfManager == null || tocSelector == null)
            return;

        TocSelector tocSelector1 = tocSelector;
        BookShelfManager bookShelfManager1 = shelfManager;
        ChapterLink chapterLink = event.getChapterLink();
        // On the shelf, the pick is stored as a TocReadRecord for the selected toc. An existing
        // record is updated, otherwise one is created. Either way the chapter index is order minus
        // 1 and the char index is 0, so order 1 opens at index 0, from the start.
        if(bookShelfManager1.isOnShelf()) {
            TocSummary tocSummary = tocSelector1.getSelectedToc();
            TocReadRecord tocReadRecord = TocReadRecord.get(tocSummary.get_id());
            if(tocReadRecord != null) {
                tocReadRecord.setTocId(tocSummary.get_id());
                tocReadRecord.setChapterTitle(chapterLink.getTitle());
                tocReadRecord.setChapterIndex(chapterLink.getOrder() - 1);
                tocReadRecord.setCharIndex(0);
                tocReadRecord.setBookId(bookShelfManager1.getBookId());
                tocReadRecord.save();
            } else {
                TocReadRecord.create(bookShelfManager1.getBookId(), tocSummary.get_id(), 
                        tocSummary.getHost(), chapterLink.getTitle(), chapterLink.getOrder() - 1, 0);
            }
        } else {
            // Off the shelf, the pick goes to ChapterCache: the short record call when a local
            // record already exists, otherwise a full record with title, cover and author. Both
            // pass the current thread's CPU time plus 3,600,000 ms, cast to int.
            BookInfo bookInfo2 = tocSelector1.getBookInfo();
            if(ChapterCache.hasLocalRecord(bookInfo2.getId()))
                ChapterCache.recordChapterRead(bookInfo2.getId(), "", chapterLink.getOrder() - 1, 0, 
                        DateFormatter.formatRecordTime(new Date(System.currentTimeMillis())), chapterLink.getTitle(), 
                        (int)(SystemClock.currentThreadTimeMillis() + 3600000L));
            else
                ChapterCache.saveChapterRecord(bookInfo2.getId(), bookInfo2.getTitle(), 
                        bookInfo2.getFullCoverLarge(), "", bookInfo2.getAuthor(), chapterLink.getTitle(), 
                        chapterLink.getOrder() - 1, 0, 
                        DateFormatter.formatRecordTime(new Date(System.currentTimeMillis())), 
                        (int)(SystemClock.currentThreadTimeMillis() + 3600000L));
        }

        // true here versus false from the read button tells the opener that it comes from a toc
        // pick.
        opener.openReader(true);
    }

    // 加载作者其他作品和相关推荐两个子页面
    static void showRelatedFragments(NewBookInfoActivity activity) {
        // Replaces both containers in one transaction. The author's name is read from
        // activity.bookInfo, so the book must already be loaded.
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_frame_author_other_books,
                NewBookInfoAuthorBooksFragment.newInstance(activity.bookId, activity.bookInfo.getAuthor()));
        transaction.replace(R.id.content_frame_recommend,
                NewBookInfoRelateBooksFragment.newInstance(activity.bookId));
        try {
            // Allowing state loss lets the commit go through after onSaveInstanceState; any
            // IllegalStateException is only printed.
            transaction.commitAllowingStateLoss();
        } catch(IllegalStateException err) {
            err.printStackTrace();
        }
    }

    // 将书籍详情填充到页面
    static void bindBookInfo(NewBookInfoActivity activity, BookInfo info) {
        // A null book leaves the page as it was.
        if(info == null)
            return;

        String contentType = info.getContentType();
        // Only books that are neither "epub" nor "picture" show download, toc and share; the other
        // two types hide all three.
        if(!"epub".equals(contentType) && !"picture".equals(contentType)) {
            if(activity.downloadButton != null) {
                activity.downloadButton.setVisibility(0);
            }
            activity.tocContainer.setVisibility(0);
            activity.shareContainer.setVisibility(0);
        } else {
            activity.shareContainer.setVisibility(8);
            if(activity.downloadButton != null) {
                activity.downloadButton.setVisibility(8);
            }
            activity.tocContainer.setVisibility(8);
        }
        // Fades the main shade with the new_book_info_back animation each time a book is bound.
        AlphaAnimation animation = (AlphaAnimation)AnimationUtils.loadAnimation(activity, R.anim.new_book_info_back);
        activity.mainShade.startAnimation(animation);
        // The cover URL and the comic badge check read activity.bookInfo, the field, while the
        // other values below come from the info argument.
        ImageLoader.getInstance().loadImage(activity.bookInfo.getFullCover(), new CoverImageListener(activity));
        if("picture".equals(activity.bookInfo.getContentType())) {
            activity.manhuaTag.setVisibility(0);
        } else {
            activity.manhuaTag.setVisibility(8);
        }
        activity.bookTitle.setText(info.getTitle());
        activity.bookAuthor.setText(info.getAuthor());
        // Falls back from major category to category to "_". For example, an empty major category
        // and a category of "x" show "x".
        String category = !TextUtils.isEmpty(info.getMajorCate()) ? info.getMajorCate()
                : !TextUtils.isEmpty(info.getCat()) ? info.getCat() : "_";
        activity.bookType.setText(category);

        int wordCount = info.getWordCount();
        String type = info.getContentType();
        int chaptersCount = info.getChaptersCount();
        // A positive word count shows the formatted count unless the type is "epub". With no word
        // count, a "picture" book shows its chapter count instead; anything else hides the field.
        if(wordCount > 0) {
            if(TextUtils.isEmpty(type) || !"epub".equals(type)) {
                activity.bookNum.setVisibility(0);
                activity.bookNum.setText(String.format("%s\u5B57", ChapterCache.formatWordCount(wordCount)));
            } else {
                activity.bookNum.setVisibility(8);
            }
        } else if(type != null && "picture".equals(type)) {
            activity.bookNum.setVisibility(0);
            activity.bookNum.setText(chaptersCount + " \u8BDD");
        } else {
            activity.bookNum.setVisibility(8);
        }

        RatingBean rating = info.getRating();
        // Only an effective rating is shown. The star bar uses half the score, so a score of 8.6
        // becomes 4.3 stars. Without one the score is hidden and the stars are set to 0.
        if(rating != null && rating.isIsEffect()) {
            activity.bookScore.setText(UserManager.formatScore(rating.getScore()));
            activity.bookStar.setIntegerMark(false);
            activity.bookStar.setStarMark(rating.getScore() / 2.0F);
            activity.commentCount.setText(ChapterCache.formatCount(rating.getCount()) + "\u4EBA\u8BC4\u5206");
        } else {
            activity.bookScore.setVisibility(8);
            activity.bookStar.setIntegerMark(false);
            activity.bookStar.setStarMark(0.0F);
            activity.commentCount.setText("\u8BC4\u5206\u4EBA\u6570\u4E0D\u8DB3");
        }

        // A ratio of 45.2 shows "45.2%"; exactly 0 shows "--".
        if(info.getRetentionRatio() != 0.0F) {
            activity.bookRemain.setText(info.getRetentionRatio() + "%");
        } else {
            activity.bookRemain.setText("--");
        }
        activity.bookFollow.setText(ChapterCache.formatCount(info.getLatelyFollower()));
        activity.addTags(info.getTags());

        // A long intro hides the arrow and posts TocExpandTask to run after the text is laid out.
        // An empty intro gets a fixed placeholder text.
        String longIntro = info.getLongIntro();
        if(!TextUtils.isEmpty(longIntro)) {
            activity.shortIntro.setText(longIntro);
            activity.descArrow.setVisibility(8);
            activity.shortIntro.post(new TocExpandTask(activity));
        } else {
            activity.shortIntro.setText("\u6682\u65E0");
        }

        // If an ad view exists in the layout, it is hidden whenever a book is bound.
        View adView = activity.findViewById(R.id.new_book_info_ad_view);
        if(adView != null && adView.getVisibility() != 8) {
            adView.setVisibility(8);
        }

        if(!TextUtils.isEmpty(activity.bookInfo.getCopyright())) {
            activity.copyrightContainer.setVisibility(0);
            activity.publicInfo.setText("\u7248\u6743\uFF1A" + activity.bookInfo.getCopyright());
        } else {
            activity.copyrightContainer.setVisibility(8);
        }
        // Runs last so the shelf button matches shelfManager after the rest is filled.
        activity.updateShelfButton();
    }

    // 根据价格信息计算显示状态
    static void updatePriceInfo(NewBookInfoActivity activity) {
        // Needs both the price record and the book; if either is missing, no price view changes.
        if(activity.priceDoc == null || activity.bookInfo == null)
            return;

        UserPrivilegeState state = activity.userState;
        BookPriceInfo.DocBean doc = activity.priceDoc;
        int originalPrice = doc.getOriginalPrice();
        float realPrice = doc.getRealPrice();
        BookPriceInfo.DocBean.DiscountBean discount = doc.getDiscount();
        // A zero original price marks the book free. Otherwise a zero real price marks it
        // limited-time free.
        if(originalPrice == 0) {
            state.isFree = true;
        } else if(realPrice == 0.0F) {
            state.isLimitedFree = true;
        }
        // An active discount (time remaining and discount enabled) also counts: a discount value
        // of 0 means limited-time free, and any other value means discounted.
        if(discount != null && discount.getTimeRemaining() > 0L && discount.isPriceDiscountEnabled()) {
            if(discount.getPriceDiscount() == 0.0F) {
                state.isLimitedFree = true;
            } else {
                state.isDiscount = true;
            }
        }

        // Precedence is free, then discount, then limited free, then full price. Monthly support
        // picks the higher state of each pair. For example, a discount on a monthly-enabled book
        // gives 5, and on any other book 2.
        int priceState;
        if(activity.userState.isFree) {
            priceState = 0;
        } else if(activity.userState.isDiscount) {
            priceState = activity.bookInfo.isAllowMonthly() ? 5 : 2;
        } else if(activity.userState.isLimitedFree) {
            // Limited-time free without monthly support goes straight to state 1.
            if(!activity.bookInfo.isAllowMonthly()) {
                activity.updatePriceState(1);
                return;
            }
            priceState = 4;
        } else {
            priceState = activity.bookInfo.isAllowMonthly() ? 6 : 3;
        }
        activity.updatePriceState(priceState);
    }

    /**
     * Shows the editors' text, then runs LineGravityTask 100 ms later on the view's queue, after
     * the text has been set.
     */
    static void showEditors(NewBookInfoActivity activity, String text) {
        activity.bookEditors.setVisibility(0);
        activity.bookEditors.setText(text);
        activity.bookEditors.postDelayed(new LineGravityTask(activity), 100L);
    }

    /**
     * Turns on the toc row that onCreate left disabled.
     */
    static void enableTocContainer(NewBookInfoActivity activity) {
        activity.tocContainer.setEnabled(true);
        activity.tocContainer.setClickable(true);
    }

    // 更新目录区域：更新时间（一天内的更新标红）、连载状态、章节数与最新章节
    static void bindTocUpdate(NewBookInfoActivity activity, Date date, String lastChapter) {
        // The update time is red when it falls within the last 86,400,000 ms (24 hours), otherwise
        // gray. A null date leaves the time view as it was.
        if(date != null) {
            Date now = new Date();
            boolean recent = DateFormatter.isBetween(date, new Date(now.getTime() - 86400000L), now);
            activity.tocUpdateTime.setTextColor(activity.getResources().getColor(
                    recent ? R.color.text_red_EE : R.color.text_gray_9B));
            activity.tocUpdateTime.setText(DateFormatter.formatUpdateTime(date));
        }
        // Serial state, chapter count and the latest chapter title need the loaded book; without
        // it only the time is updated.
        if(activity.bookInfo != null) {
            activity.tocChapterTitle.setText(activity.bookInfo.getIsSerial() ? "\u8FDE\u8F7D\u4E2D" : "\u5DF2\u5B8C\u7ED3");
            activity.chapterCount.setText("\u5171" + activity.bookInfo.getChaptersCount() + "\u7AE0");
            activity.chapterUpdate.setText("\u66F4\u65B0\u81F3" + lastChapter);
        }
    }

    static void setTocChapterTitle(NewBookInfoActivity activity, String title) {
        activity.tocChapterTitle.setText(title);
    }
    
    interface Callback {

    }
    
    /**
     * Fetches the bought chapter keys off the main thread, merges them into the local key cache,
     * and then opens the toc dialog. onClick runs it only when no cached keys exist for the book.
     */
    final class TocKeysTask extends BaseAsyncTask {
        
        // 在后台拉取已购章节的密钥
        @Override
        protected final Object doInBackground(Object[] params) {
            return fetchKeys();
        }
        
        
        // 解密已购章节密钥并合并进本地缓存，然后显示目录
        @Override
        protected final void onPostExecute(Object result) {
            NewBookInfoActivity activity = NewBookInfoActivity.this;
            BoughtChapterKeys boughtKeys = (BoughtChapterKeys)result;
            // The base class gets the result before the keys are processed.
            super.onPostExecute(boughtKeys);
            try {
                // Starts from the keys already cached for the book, or a new map if there are
                // none, so fetched keys are added to it.
                HashMap<Integer, String> keysCache = ChapterCache.getChapterKeys(activity.bookId);
                if(boughtKeys != null) {
                    // The fetched key blob is decrypted with CipherUtil and parsed as
                    // ChapterKeysBean JSON. A null fetch or a null decrypt skips the merge but
                    // still saves and opens the dialog.
                    String decryptKeys = CipherUtil.decrypt("YOUR_CHAPTER_KEYS_SECRET", boughtKeys.getKeys());
                    if(decryptKeys != null) {
                        List<ChapterKeysBean.KeysBean> keysBeanList = (new Gson()).fromJson(decryptKeys, ChapterKeysBean.class).getKeys();
                        if(keysCache == null) {
                            keysCache = new HashMap<>();
                        }
                        
                        // Keys are stored by chapter order, so a fetched key replaces any cached
                        // key for the same order.
                        for(int i = 0; i < keysBeanList.size(); ++i) {
                            ChapterKeysBean.KeysBean keysBean = keysBeanList.get(i);
                            keysCache.put(keysBean.getOrder(), keysBean.getKey());
                        }
                    }
                }
    
                String bookId = activity.bookId;
                // Saves the map under AppConstants.dianZiShuKeyDir for this book id before showing
                // the dialog.
                ChapterCache.saveChapterKeys(keysCache, AppConstants.dianZiShuKeyDir, bookId);
                BookInfoShareHelper.showTocDialog(activity, activity.tocSelector, activity.userState, 
                        activity.shelfManager, activity.opener);
            } catch(Exception err) {
                err.printStackTrace();
            }
            
        }
        
        
        private BoughtChapterKeys fetchKeys() {
            NewBookInfoActivity activity;
            try {
                activity = NewBookInfoActivity.this;
                // Makes sure the API client is initialized before the request, because this runs
                // on the background thread.
                ApiClient.ensureInitialized();
                return ApiClient.getApi().fetchBoughtKeys(activity.bookId);
            } catch(Exception err) {
                err.printStackTrace();
            }
            // Reached only after an exception; onPostExecute then treats the null as no fetched
            // keys.
            return null;
        }
    }

}
