/*
 * Shows the user's bookshelf on the home screen and keeps it current through event-bus
 * subscriptions, pull-to-refresh and several background tasks for book updates, the sign-in
 * header, the welfare packet, VIP info and gender recommendations. onCreate registers the fragment
 * on the event bus, onCreateView builds the list with its footers and starts the welfare request,
 * and lazyLoad starts the sign-in request and the first synchronous shelf load through
 * ShelfLoader. Most handlers end in refreshShelf, which reloads the adapter only while an activity
 * is attached. The static helpers take the fragment as an argument and reach its package-private
 * and private state directly. Manage mode is entered and left as a pair, and it is left
 * automatically on pause or when the page is hidden.
 */
package com.sollalix.zhuishushenqi.ui.home;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.common.util.prefs.ChapterCache;
import com.squareup.otto.Subscribe;
import com.handmark2.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.adapter.ShelfAdapter;
import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.db.BookFile;
import com.sollalix.zhuishushenqi.db.BookReadRecord;
import com.sollalix.zhuishushenqi.event.AlbumUpdateEvent;
import com.sollalix.zhuishushenqi.event.BookAddedEvent;
import com.sollalix.zhuishushenqi.event.BookRemovedEvent;
import com.sollalix.zhuishushenqi.event.BookShelfChangedEvent;
import com.sollalix.zhuishushenqi.event.BookShelfRefreshEvent;
import com.sollalix.zhuishushenqi.event.DownloadProgressEvent;
import com.sollalix.zhuishushenqi.event.EventBus;
import com.sollalix.zhuishushenqi.event.FeedAddedEvent;
import com.sollalix.zhuishushenqi.event.FeedRemovedEvent;
import com.sollalix.zhuishushenqi.event.FeedSettingChangedEvent;
import com.sollalix.zhuishushenqi.event.LoginEvent;
import com.sollalix.zhuishushenqi.event.LoginShelfCompleteRefreshEvent;
import com.sollalix.zhuishushenqi.event.LoginShelfUpdatedEvent;
import com.sollalix.zhuishushenqi.event.LogoutEvent;
import com.sollalix.zhuishushenqi.event.RefreshHongbaoEvent;
import com.sollalix.zhuishushenqi.event.ShelfUpdatedEvent;
import com.sollalix.zhuishushenqi.event.SignSuccessEvent;
import com.sollalix.zhuishushenqi.httputils.ThreadPoolHolder;
import com.sollalix.zhuishushenqi.model.BookGenderRecommend;
import com.sollalix.zhuishushenqi.model.BookShelf;
import com.sollalix.zhuishushenqi.model.BookUpdate;
import com.sollalix.zhuishushenqi.model.NewUserResult;
import com.sollalix.zhuishushenqi.model.SignEntrty;
import com.sollalix.zhuishushenqi.model.TxtFileObject;
import com.sollalix.zhuishushenqi.model.UserVipInfo;
import com.sollalix.zhuishushenqi.reader.Reader;
import com.sollalix.zhuishushenqi.reader.cartoon.CartoonDownloadManager;
import com.sollalix.zhuishushenqi.reader.dl.ChapterDownloader;
import com.sollalix.zhuishushenqi.b.BaseAsyncTask;
import com.sollalix.zhuishushenqi.b.DialogTask;
import com.sollalix.zhuishushenqi.ui.CheckableDialogBuilder;
import com.sollalix.zhuishushenqi.ui.ItemListDialogBuilder;
import com.sollalix.zhuishushenqi.ui.NewUserDialogManager;
import com.sollalix.zhuishushenqi.ui.bookinfo.NewBookInfoActivity;
import com.sollalix.zhuishushenqi.util.DebugLogger;
import com.sollalix.zhuishushenqi.util.DialogUtil;
import com.sollalix.zhuishushenqi.util.BookShelfSyncTask;
import com.sollalix.zhuishushenqi.util.ToastUtil;
import com.sollalix.zhuishushenqi.util.UserManager;
import com.sollalix.zhuishushenqi.util.shelf.ShelfLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HomeShelfFragment extends HomeFragment
  implements AbsListView.OnScrollListener
{
  private static final String TAG = "HomeShelfFragment";
  /**
   * Stays true until refreshBooks first runs. While it is true, a non-empty loadShelf starts the
   * refresh animation, and refreshBooks for a logged-in user only stops that animation instead of
   * syncing.
   */
  boolean initialRefresh = true;
  /**
   * 1 asks for male recommendations, 2 for female, and 0 for none. onActivityResult sets it, and
   * fetchGenderRecommend resets it to 0 before its request.
   */
  private int genderChoice;
  private View rootView;
  private View overviewView;
  private View manageModeView;
  private View cancelManageView;
  private ImageView searchButton;
  private ImageView moreButton;
  private PullToRefreshListView refreshLayout;
  ListView listView;
  private View emptyView;
  private ShelfLoader shelfLoader;
  ShelfAdapter adapter;
  private View headerView;
  private Button signButton;
  /**
   * Both day counts are written by SignInTask just before showSignHeader formats them into the
   * header text.
   */
  private int daysToNextReward;
  private int signedDays;
  private TextView bigPacketText;
  private RelativeLayout deleteBar;
  private Button deleteButton;
  private Button selectAllButton;
  private View bookFootView;
  private View shelfFooterView;
  /**
   * Tracks whether headerView is currently attached to listView, so that showSignHeader adds a
   * header at most once.
   */
  private boolean headerAdded;
  /**
   * Holds the last value from onScrollStateChanged. 0 is SCROLL_STATE_IDLE.
   */
  private int scrollState = 0;
  /**
   * Cleared the first time setUserVisibleHint reports the page as visible.
   */
  private boolean pendingFirstVisible = true;
  /**
   * A one-shot flag set by onActivityResult. The next successful loadShelf consumes it and clears
   * it.
   */
  private boolean showGenderRecommend = false;
  private AdapterView.OnItemClickListener itemClickListener = new ShelfItemClickListener(this);
  private AdapterView.OnItemLongClickListener itemLongClickListener = new ShelfItemLongClickListener(this);
  /**
   * Both monthly fields are overwritten from preferences on each isMonthlyAccountValid call.
   */
  boolean monthlyAccount = false;
  long monthlyAccountTime = 0L;
  Activity activity;
  /**
   * Becomes true once WelfareTask shows the new-user dialog. After that, showPacketAnimation does
   * nothing.
   */
  boolean newUserDialogShown = false;
  ImageView packetIcon;
  /**
   * Caches the current user's token. LoginSuccess and loadShelf refresh it before starting
   * VipInfoTask.
   */
  private String token;
  private NewUserDialogManager.NewUserDialogListener newUserListener = new ShelfNewUserDialogListener(this);

  @Subscribe
  public void onUpdateAlbum(AlbumUpdateEvent event)
  {
    // Reloads the shelf through the non-lazy path. Unlike refreshShelf, this does not check that
    // an activity is attached.
    loadShelf(false);
    Log.i(TAG, event.toString());
  }

  @Subscribe
  public void onLogoutEvent(LogoutEvent logoutEvent)
  {
    // Detaching the header and clearing headerAdded lets a later showSignHeader attach a freshly
    // inflated header.
    if (this.headerView != null)
    {
      this.listView.removeHeaderView(this.headerView);
      this.headerView = null;
      this.headerAdded = false;
    }
  }

  @Subscribe
  public void SingnSuccess(SignSuccessEvent event)
  {
    // Same teardown as on logout, so the sign-in prompt disappears once signing succeeds.
    if (this.headerView != null)
    {
      this.listView.removeHeaderView(this.headerView);
      this.headerView = null;
      this.headerAdded = false;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    this.activity = getActivity();
    // The loader is created before registering on the bus, so an event that reaches loadShelf
    // finds it in place. The registration lasts until onDestroy.
    this.shelfLoader = new ShelfLoader(getActivity());
    EventBus.getInstance().register(this);
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();
    EventBus.getInstance().unregister(this);
  }

  @Override
  public void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
  }

  /**
   * Returns false when the adapter does not exist yet, for example before onCreateView, because
   * any exception is caught and reported as not managing.
   */
  public final boolean isManageMode() {
    try {
      return this.adapter.isEditMode();
    } catch (Exception e) {
      e.printStackTrace();
    }return false;
  }

  public final void enterManageMode() {
    MobclickAgent.onEvent(getActivity(), "home_shelf_bulk_operation");
    // Only the view is detached, and headerView and headerAdded are kept. This lets exitManageMode
    // put the same header back.
    if (this.headerView != null) {
      this.listView.removeHeaderView(this.headerView);
    }
    this.deleteBar.setVisibility(0);
    this.listView.removeFooterView(this.shelfFooterView);
    if (this.bookFootView != null) {
      this.bookFootView.setVisibility(8);
    }
    // Pull-to-refresh and its overscroll are turned off while books are being selected.
    // exitManageMode turns both back on.
    this.refreshLayout.setPullToRefreshEnabled(false);
    this.refreshLayout.setPullToRefreshOverScrollEnabled(false);
    // The long-click listener is removed here and restored from the itemLongClickListener field in
    // exitManageMode.
    this.listView.setOnItemLongClickListener(null);
    this.overviewView.setVisibility(8);
    this.manageModeView.setVisibility(0);
    this.adapter.enterEditMode();
    // Hides the host's tab layout for the duration of manage mode. exitManageMode shows it again.
    HomeActivity activity = (HomeActivity)getActivity();
    if ((activity != null) && ((activity instanceof HomeActivity)) && (activity.tabLayout != null)) {
      activity.tabLayout.setVisibility(8);
    }
  }

  public final void exitManageMode() {
    // The header comes back only if it still exists. A logout or sign-success event during manage
    // mode nulls it, and then nothing is re-added.
    if (this.headerView != null) {
      this.listView.addHeaderView(this.headerView);
    }
    this.deleteBar.setVisibility(8);
    this.listView.removeFooterView(this.shelfFooterView);
    if (this.bookFootView != null) {
      this.bookFootView.setVisibility(0);
    }
    this.refreshLayout.setPullToRefreshEnabled(true);
    this.refreshLayout.setPullToRefreshOverScrollEnabled(true);
    this.listView.setOnItemLongClickListener(this.itemLongClickListener);
    this.overviewView.setVisibility(0);
    this.manageModeView.setVisibility(8);
    this.adapter.exitEditMode();
    HomeActivity activity = (HomeActivity)getActivity();
    if ((activity != null) && ((activity instanceof HomeActivity)) && (activity.tabLayout != null)) {
      activity.tabLayout.setVisibility(0);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
	    DebugLogger.log(TAG, "---onCreateView---start");
	    int densityDpi = getActivity().getResources().getDisplayMetrics().densityDpi;
	    this.rootView = inflater.inflate(R.layout.fragment_home_shelf, container, false);
	    this.overviewView = this.rootView.findViewById(R.id.home_shelf_overview);
	    this.manageModeView = this.rootView.findViewById(R.id.home_shelf_manage_mode);
	    this.cancelManageView = this.rootView.findViewById(R.id.cancel_manage_mode);
	    this.searchButton = ((ImageView)this.rootView.findViewById(R.id.home_action_menu_search));
	    this.moreButton = ((ImageView)this.rootView.findViewById(R.id.home_action_menu_more));
	    this.searchButton.setOnClickListener(new ShelfSearchClickListener(this));
	    this.moreButton.setOnClickListener(new ShelfMoreClickListener(this));
	    this.cancelManageView.setOnClickListener(new ShelfCancelManageListener(this));
	    this.refreshLayout = ((PullToRefreshListView)this.rootView.findViewById(R.id.home_shelf_ptr));
	    this.packetIcon = ((ImageView)this.rootView.findViewById(R.id.iv_shelf_packet));
	    this.listView = this.refreshLayout.getRefreshableView();
	    // This footer is added first. Manage mode toggles its visibility instead of removing it.
	    this.bookFootView = getActivity().getLayoutInflater().inflate(R.layout.book_shelf_footview, null);
	    this.bookFootView.setOnClickListener(new ShelfFooterClickListener(this));
	    this.listView.addFooterView(this.bookFootView);
	    this.refreshLayout.setOnScrollListener(this);
	    this.emptyView = this.rootView.findViewById(R.id.home_shelf_empty);
	    // Inflated with listView as the parent only to get layout params. Passing false leaves it
	    // detached.
	    this.shelfFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_shelf_footer, this.listView, false);
	    this.rootView.findViewById(R.id.add_new_book).setOnClickListener(new ShelfAddBookListener(this));
	    this.deleteBar = ((RelativeLayout)this.rootView.findViewById(R.id.delete_shelf_bar));
	    this.deleteBar.setOnTouchListener(new ShelfDeleteBarTouchListener(this));
	    this.deleteButton = ((Button)this.deleteBar.findViewById(R.id.delete));
	    this.selectAllButton = ((Button)this.deleteBar.findViewById(R.id.select_all));
	    this.selectAllButton.setOnClickListener(new ShelfSelectAllListener(this));
	    this.deleteButton.setOnClickListener(new ShelfDeleteListener(this));
	    this.packetIcon.setOnClickListener(new ShelfPacketClickListener(this));
	    
	    this.refreshLayout.setOnRefreshListener(new ShelfRefreshListener(this));
	    
	    // On tablets, no divider is drawn above the footer rows.
	    if (ChapterCache.isTablet()){
	      this.listView.setFooterDividersEnabled(false);
	    }
	    // A second footer goes after bookFootView. Both are added before setAdapter, which older
	    // ListView versions require.
	    View footerView = LayoutInflater.from(getActivity()).inflate(R.layout.ptr_list_footer_empty_view, null);
		this.listView.addFooterView(footerView);
		
	    this.adapter = new ShelfAdapter(getActivity());
	    this.listView.setAdapter(this.adapter);
	    this.listView.setOnItemClickListener(this.itemClickListener);
	    this.listView.setOnItemLongClickListener(this.itemLongClickListener);
	    this.adapter.setActionButtons(this.deleteButton, this.selectAllButton);
	    
	    DebugLogger.log(TAG, "---onCreateView---end ");
	    // 加载福利数据.
	    loadWelfare();
	    return this.rootView;
  }

  private void loadWelfare() {
    String userToken;
    // A logged-out user sends "" as the token, so the server request is still made.
    if (UserManager.getCurrentUser() != null) {
      userToken = UserManager.getCurrentUser().getToken();
    } else {
      userToken = "";
    }
    new HomeShelfFragment.WelfareTask().start(new String[] { userToken });
  }

  @Override
  protected final void lazyLoad()
  {
    // The sign-in request runs only for a logged-in user who has no header yet. This avoids
    // stacking headers when lazyLoad runs again.
    if (UserManager.isLoggedIn()) {
      String token = UserManager.getCurrentUser().getToken();
      if (this.headerView == null)
        new HomeShelfFragment.SignInTask().start(new String[] { token });
    }
    loadShelf(true);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
  }
  
  @Override
  public final String getPageName()
  {
    return "home_shelf";
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onPause() {
    super.onPause();
    // Leaves manage mode on pause so the page does not come back still in selection state.
    if (isManageMode())
      exitManageMode();
  }
  
  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    // Hiding the page, such as switching to another home tab, also ends manage mode.
    if (!isVisibleToUser) {
      if (isManageMode())
        exitManageMode();
    }
    else if (this.pendingFirstVisible)
      this.pendingFirstVisible = false;
  }
  
  @Subscribe
  public void onBookAdded(BookAddedEvent event)
  {
    // Reloads only when the event reports the book as actually added.
    if (event.isAdded())
      refreshShelf();
  }

  @Subscribe
  public void onBookRemoved(BookRemovedEvent removedEvent) {
    afterBookRemoved(removedEvent.getBookId());
  }

  @Subscribe
  public void onFeedAdded(FeedAddedEvent addedEvent) {
    // Account info is attached to every record. The event's refresh flag decides whether the shelf
    // reloads and the book's cache is cleared.
    saveRecord(addedEvent.getRecord(), addedEvent.isRefresh());
  }

  @Subscribe
  public void onFeedRemoved(FeedRemovedEvent event)
  {
    refreshShelf();
    // Reloads the shelf first, then drops the removed feed from ChapterCache.
    ChapterCache.removeFeed(getActivity(), event.getFeedId());
  }

  @Subscribe
  public void onFeedSettingChanged(FeedSettingChangedEvent feedSettingChangedEvent) {
    // Starts the pull-to-refresh state on the list programmatically.
    this.refreshLayout.setRefreshing();
  }

  @Subscribe
  public void onShelfUpdated(ShelfUpdatedEvent shelfUpdatedEvent) {
    refreshShelf();
  }

  @Subscribe
  public void onDownloadProgress(DownloadProgressEvent progressEvent) {
    // Redraws rows only when the list is idle. Frequent progress events are ignored while
    // scrolling or flinging, and the next idle event picks up the new progress.
    if (this.scrollState == 0)
      this.adapter.notifyDataSetChanged();
  }

  @Subscribe
  public void onBookRead(BookShelfChangedEvent changedEvent) {
    refreshShelf();
  }

  @Subscribe
  public void onLoginShelfUpdated(LoginShelfUpdatedEvent event)
  {
    // A login shelf sync has finished, so the refresh animation stops and the shelf is reloaded
    // with the synced books.
    stopRefreshing();
    refreshShelf();
  }

  @Subscribe
  public void onLoginShelfCompleteRefresh(LoginShelfCompleteRefreshEvent event) {
    stopRefreshing();
  }
  
  @Subscribe
  public void LoginSuccess(LoginEvent loginEvent)
  {
    try {
      // SignInTask gets the old this.token, but fetchSignInfo ignores its parameters and reads the
      // token from UserManager. The order therefore does not matter for it. The VIP and welfare
      // requests then use the new login.
      if (loginEvent.getUser() != null) {
        if (this.headerView == null)
          new HomeShelfFragment.SignInTask().start(new String[] { this.token });
        this.token = UserManager.getCurrentUser().getToken();
        new HomeShelfFragment.VipInfoTask().start(new String[] { this.token });
        loadWelfare();
      }
    } catch (Exception e) {
      // A failure here, such as a null current user, is printed and skipped, and none of the later
      // requests in the block start.
      e.printStackTrace();
    }
  }

  /**
   * Reads the shelf synchronously on the calling thread. A null result, from a loader failure,
   * shows a failure toast and leaves the adapter unchanged.
   */
  private void loadShelf(boolean fromLazyLoad)
  {
    List<BookShelf> books = null;
    try {
      books = this.shelfLoader.loadShelves();
    }catch (Exception e) {
      // A detach failure is reported under one fixed analytics label. Any other failure is
      // reported with its message appended.
      if (e.getMessage() != null && e.getMessage().contains("not attached to Activity"))
        MobclickAgent.onEvent(getActivity(), "zhuishu_catch_exception", "HomeShelfFragment_loadShelf:Fragment HomeShelfFragment not attached to Activity");
      else
        MobclickAgent.onEvent(getActivity(), "zhuishu_catch_exception", new StringBuilder("HomeShelfFragment_loadShelf:").append(e.getMessage()).toString());
    }
    if (books != null){
    	
      adapter.setData(books);
    
      // VipInfoTask runs on every successful load for a logged-in user while the per-user
      // preference is false.
      if ((UserManager.isLoggedIn()) && (!ChapterCache.getBoolean(getActivity(), "secondgiftkey" + UserManager.getCurrentUser().getUser().getId(), false)))
      {
        this.token = UserManager.getCurrentUser().getToken();
        new HomeShelfFragment.VipInfoTask().start(new String[] { this.token });
      }
      if ((books != null) && (!books.isEmpty())){
        // A non-empty shelf shows the list. Only the very first such load starts the refresh
        // animation.
        setContentState(1);
        if (this.initialRefresh)
          this.refreshLayout.setRefreshing();
      }
      else {
        // An empty shelf shows the empty view unless onActivityResult asked for recommendations.
        // With genderChoice 0 the gender stays "", so no task starts and the previous content
        // state remains.
        if (!this.showGenderRecommend){
          setContentState(3);}
        else {
          String gender = "";
          if (this.genderChoice == 1)
            gender = "male";
          else if (this.genderChoice == 2)
            gender = "female";
          if (!TextUtils.isEmpty(gender))
            new HomeShelfFragment.GenderRecommendTask(getActivity()).start(new String[] { gender });
        }
      }
      // Cleared after every successful load, so a recommendation request is tried at most once per
      // onActivityResult.
      this.showGenderRecommend = false;
    }
    else
      ToastUtil.showToast(getActivity(), "载入书架失败，请重试");
  }
  
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // Acts only for request code 100 with result code 1. Every other result is ignored.
    if ((requestCode != 100) || (resultCode != 1))
      return;
    
      try
      {
        List books = this.adapter.getBooks();
        // Recommendations are requested only for an empty shelf. For a non-empty shelf this block
        // does nothing.
        if ((books == null) || (books.isEmpty()))
        {
          if (books != null)
          {
            // A gender extra of 1 or 2 is stored. Any other value, or a missing extra, keeps the
            // previous choice.
            int selectedGender = data.getIntExtra("gender_select", 0);
            if (selectedGender == 1)
              this.genderChoice = 1;
            else if (selectedGender == 2)
              this.genderChoice = 2;
          }
          this.showGenderRecommend = true;
          refreshShelf();
          return;
        }
      } catch (Exception e) {
        // A null Intent or adapter lands here and is only printed.
        e.printStackTrace();
      }
  }

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState)
  {
    this.scrollState = scrollState;
  }

  final void stopRefreshing() {
    // Guards against handlers that run before onCreateView has created the refresh layout.
    if (this.refreshLayout != null)
      this.refreshLayout.onRefreshComplete();
  }

  final void refreshShelf() {
    // loadShelf needs the activity for preferences, analytics and toasts, so a detached fragment
    // skips the reload.
    if (getActivity() != null)
      loadShelf(false);
  }

  /**
   * Both the shelf reload and the cache clear are skipped when reload is false.
   */
  private void saveRecord(BookReadRecord record, boolean reload) {
    BookReadRecord.addAccountInfo(record);

    if (reload) {
      refreshShelf();
      ChapterCache.clearBookCache(getActivity(), record.getBookId());
    }
  }

  /**
   * Checks book updates for logged-out users; refreshBooks starts it. The records list is read in
   * the background and kept in a field so onPostExecute can pair it, index by index, with the
   * server's updates. This relies on the response following the order of the id list.
   */
  final class ShelfUpdateTask extends BaseAsyncTask {
    private List<BookReadRecord> records;

    private ShelfUpdateTask() {
    }

    @Override
    protected final Object doInBackground(Object[] params) {
      return fetchUpdates();
    }

    @Override
    protected final void onPostExecute(Object result) {
      List updates = (List)result;
      super.onPostExecute(updates);
      // A result that arrives after the fragment is detached is dropped without any UI work.
      if (HomeShelfFragment.this.getActivity() != null) {
        HomeShelfFragment.this.stopRefreshing();
        if ((updates != null) && (!updates.isEmpty())) {
          HomeShelfFragment.applyBookUpdates(HomeShelfFragment.this, updates, this.records);
          return;
        }
        // A null or empty update list gives a network-failure toast only when the shelf has no
        // books. A non-empty shelf gets no message.
        if (HomeShelfFragment.this.shelfLoader.getBookCount() == 0)
          ToastUtil.showToastRes(HomeShelfFragment.this.getActivity(), R.string.network_failed);
      }
    }

    private List<BookUpdate> fetchUpdates()
    {
      this.records = BookReadRecord.getAll();
      try {
        List<String> idLists = new ArrayList<>();
        for (BookReadRecord record : this.records) {
          idLists.add(record.getBookId());
        }

        ApiClient.init();
        // Any exception returns null, which onPostExecute handles the same as an empty list.
        return ApiClient.getService().getBookUpdates(idLists);
      } catch (Exception e) {
        e.printStackTrace();
      }return null;
    }
  }

  private static boolean isPictureBook(BookShelf book) {
    BookReadRecord record = book.getBookRecord();
    // Only a record whose content type is "picture" counts. Local txt entries have no record and
    // return false.
    return (record != null) && ("picture".equals(record.getContentType()));
  }

  private void deleteTxtFile(BookFile book) {
    // The file record is removed and the shelf reloaded first. The file on disk is then deleted on
    // a pool thread, keeping that I/O off the main thread.
    TxtFileObject.delete(book);
    refreshShelf();
    String filePath = book.getFilePath();
    ThreadPoolHolder.getExecutor().execute(new ShelfFileDeleteTask(this, filePath));
  }

  private void trackRecommendDelete(String title, boolean recommended)
  {
    // Only books marked as recommended produce an analytics event, labelled with their title.
    if (!recommended)
      return;
    MobclickAgent.onEvent(getActivity(), "book_recommend_delete_click", title);
  }

  private void afterBookRemoved(String bookId) {
    // Reloads this shelf, notifies other subscribers with BookShelfRefreshEvent, and then clears
    // the book's cached chapters.
    refreshShelf();
    EventBus.getInstance().post(new BookShelfRefreshEvent());
    ChapterCache.clearBookChapters(getActivity(), bookId);
  }

  final void removeRecommendAsync(String bookId)
  {
    new ShelfRemoveRecommendThread(this, bookId).start();
  }

  /**
   * 1 shows the list and 3 shows the empty view, using View.VISIBLE (0) and View.GONE (8). Any
   * other value changes nothing.
   */
  private void setContentState(int contentState) {
    switch (contentState) {
    case 1:
      this.emptyView.setVisibility(8);
      this.listView.setVisibility(0);
      return;
    case 3:
      this.emptyView.setVisibility(0);
      this.listView.setVisibility(8);
      break;
    }
  }

  /**
   * Appends text with the given color and size, without replacing what is already in the view. The
   * size is converted from dp to pixels because the single-argument AbsoluteSizeSpan takes pixels.
   * Flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE.
   */
  private void appendStyledText(TextView view, String text, int sizeDp, int color) {
    SpannableString string = new SpannableString(text);
    ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
    AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(ChapterCache.dp2px((Context) getActivity(), (float) sizeDp));
    string.setSpan(colorSpan, 0, text.length(), 33);
    string.setSpan(sizeSpan, 0, text.length(), 33);
    view.append(string);
  }

  public final void downloadChapters(int start, int end, Reader reader, String bookId) {
    ChapterDownloader downloader = new ChapterDownloader(getActivity());
    // The reader's chapter list is registered under the book id in the SDK map before the download
    // starts.
    ZSReaderSDK.get().getDlChapterLinksMap().put(bookId, reader.getChapters());
    downloader.download(bookId, start, end);
  }

  static void showDeleteBooksDialog(HomeShelfFragment fragment, List list) {
    // The multi-book removal dialog always shows its checkbox, which is the literal true. The
    // confirm callback receives the whole selection list.
    new CheckableDialogBuilder(fragment.getActivity(), "\u79fb\u9664\u6240\u9009\u4e66\u7c4d",
        "\u540c\u65f6\u5220\u9664\u672c\u5730\u7f13\u5b58", "\u786e\u5b9a", "\u53d6\u6d88", true,
        new ShelfDeleteBooksCallback(fragment, list), new ShelfCancelCallback(fragment)).create().show();
  }

  /**
   * A logged-in user's first refresh only stops the animation. Later refreshes sync the shelf with
   * the server. A logged-out user runs ShelfUpdateTask instead. All three paths clear
   * initialRefresh, so only the very first refresh is skipped.
   */
  static void refreshBooks(HomeShelfFragment fragment) {
    if (UserManager.isLoggedIn()) {
      if (!fragment.initialRefresh) {
        new BookShelfSyncTask(fragment.getActivity(), UserManager.getCurrentUser().getToken()).sync(false);
      } else {
        fragment.stopRefreshing();
      }
    } else {
      fragment.new ShelfUpdateTask().start(new Void[0]);
    }
    fragment.initialRefresh = false;
  }

  /**
   * Inflates a new header each time an activity is attached. Its text is built from alternating
   * spans: 11dp gray text and 16dp red numbers. For example, 3 signed days with 4 to go gives five
   * spans: gray, red "3", gray, red "4", gray.
   */
  static void showSignHeader(HomeShelfFragment fragment) {
    if (fragment.getActivity() != null) {
      fragment.headerView = View.inflate(fragment.getActivity(), R.layout.bookshelf_header_msg, null);
      fragment.signButton = (Button) fragment.headerView.findViewById(R.id.iv_sign);
      fragment.bigPacketText = (TextView) fragment.headerView.findViewById(R.id.tv_big_packet);
      fragment.signButton.setOnClickListener(new SignClickListener(fragment));
    }
    try {
      fragment.bigPacketText.setText("");
      fragment.appendStyledText(fragment.bigPacketText, "\u5df2\u8fde\u7eed\u7b7e\u5230 ", 11,
          fragment.getResources().getColor(R.color.border_gray_8A));
      fragment.appendStyledText(fragment.bigPacketText, "" + fragment.signedDays, 16,
          fragment.getResources().getColor(R.color.text_red_EE));
      fragment.appendStyledText(fragment.bigPacketText, " \u5929,\u518d\u7b7e ", 11,
          fragment.getResources().getColor(R.color.border_gray_8A));
      fragment.appendStyledText(fragment.bigPacketText, "" + fragment.daysToNextReward, 16,
          fragment.getResources().getColor(R.color.text_red_EE));
      fragment.appendStyledText(fragment.bigPacketText, " \u5929\u83b7\u5f97\u5927\u793c\u5305", 11,
          fragment.getResources().getColor(R.color.border_gray_8A));
      // With one day left, the five-span text is replaced by a three-span text that keeps only the
      // signed-day count.
      if (fragment.daysToNextReward == 1) {
        fragment.bigPacketText.setText("");
        fragment.appendStyledText(fragment.bigPacketText, "\u5df2\u8fde\u7eed\u7b7e\u5230 ", 11,
            fragment.getResources().getColor(R.color.border_gray_8A));
        fragment.appendStyledText(fragment.bigPacketText, "" + fragment.signedDays, 16,
            fragment.getResources().getColor(R.color.text_red_EE));
        fragment.appendStyledText(fragment.bigPacketText, " \u5929,\u7acb\u5373\u7b7e\u5230\u83b7\u53d6\u5927\u793c\u5305", 11,
            fragment.getResources().getColor(R.color.border_gray_8A));
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    // headerAdded is reset only when the header is removed on logout or sign success, so until
    // then later calls only rebuild headerView and its text.
    if (!fragment.headerAdded) {
      fragment.listView.addHeaderView(fragment.headerView);
      fragment.headerAdded = true;
    }
  }

  /**
   * Pairs records.get(i) with updates.get(i) up to the shorter list. Any record with a newer
   * server time is overwritten and marked unread. A changed update reloads the shelf and shows a
   * toast. A change only in feed state reloads silently. Otherwise the rows are just redrawn.
   */
  static void applyBookUpdates(HomeShelfFragment fragment, List updates, List records) {
    // The chapter threshold for feed "fat" comes from preferences and defaults to 50.
    int count = ChapterCache.getInt(fragment.getActivity(), "feed_chapter_count", 50);
    int min = records.size();
    int updateCount = updates.size();
    if (min > updateCount) {
      min = updateCount;
    }
    boolean updated = false;
    boolean feedChanged = false;
    for (int index = 0; index < min; index++) {
      BookReadRecord record = (BookReadRecord) records.get(index);
      BookUpdate update = (BookUpdate) updates.get(index);
      if ((record != null) && (update != null)) {
        int chapterCount = update.getChaptersCount();
        // Fields are copied only when the server time is strictly later. An equal time leaves the
        // record untouched.
        if (record.getUpdated().getTime() < update.getUpdated().getTime()) {
          record.setUpdated(update.getUpdated());
          record.setLastChapter(update.getLastChapter());
          record.setUnread(true);

          record.set_le(update.is_le());
          record.set_ss(update.is_ss());
          record.set_mm(update.is_mm());
          record.set_gg(update.is_gg());

          record.setAdvertRead(update.isAdvertRead());
          record.setBuytype(update.getBuytype());

          record.setChapterCount(chapterCount);
          record.save();
          updated = true;
        }
        if (record.isFeeding()) {
          boolean feedFat = record.isFeedFat();
          // Counts chapters since feeding started. With a threshold of 50 and a baseline of 120,
          // 170 chapters gives 50 ≥ 50, so fat is true, while 169 gives false.
          boolean fat = chapterCount - record.getChapterCountAtFeed() >= count;
          // The record is saved only when the fat state flips, so repeated refreshes do not
          // rewrite unchanged records.
          if (feedFat != fat) {
            record.setFeedFat(fat);

            record.set_le(update.is_le());
            record.set_ss(update.is_ss());
            record.set_mm(update.is_mm());
            record.set_gg(update.is_gg());

            record.setAdvertRead(update.isAdvertRead());
            record.setBuytype(update.getBuytype());

            record.save();
            feedChanged = true;
          }
        }
      }
    }
    if (updated) {
      fragment.refreshShelf();
      ToastUtil.showToastRes(fragment.getActivity(), R.string.refurbish_changed);
      return;
    }
    if (feedChanged) {
      fragment.refreshShelf();
      return;
    }
    fragment.adapter.notifyDataSetChanged();
  }

  static BookShelf getShelfItem(HomeShelfFragment fragment, int position) {
    // ListView wraps its adapter when headers or footers exist, so position counts header rows
    // too. Footer rows added without data yield a null item.
    return (BookShelf) fragment.listView.getAdapter().getItem(position);
  }

  static boolean isEpubBook(HomeShelfFragment fragment, BookShelf shelf) {
    BookReadRecord record = shelf.getBookRecord();
    return (record != null) && ("epub".equals(record.getContentType()));
  }

  static void showOptionsDialog(HomeShelfFragment fragment, String[] items, BookShelf shelf) {
    // A null items array or a null shelf shows no dialog.
    if (items != null) {
      if (shelf == null) {
        return;
      }
      new ItemListDialogBuilder(fragment.getActivity(), shelf.getTitle(), items, -1,
          new OptionItemClickListener(fragment, shelf)).create().show();
    }
  }

  static void toggleTop(HomeShelfFragment fragment, BookShelf shelf) {
    BookFile txt = shelf.getTxt();
    // A local txt entry takes precedence over a read record. The top flag flips on whichever one
    // exists, and the shelf is reloaded in every case.
    if (txt != null) {
      BookFile txtFile = shelf.getTxt();
      txtFile.setTop(!txtFile.isTop());
      txtFile.save();
    } else if (shelf.getBookRecord() != null) {
      BookReadRecord record = shelf.getBookRecord();
      record.setTop(!record.isTop());
      record.save();
    }
    fragment.refreshShelf();
  }

  static void openBookInfo(HomeShelfFragment fragment, BookReadRecord record) {
    // A null record opens nothing.
    if (record != null) {
      fragment.startActivity(NewBookInfoActivity.newIntent(fragment.getActivity(), record.getBookId()));
    }
  }

  static void startFeeding(HomeShelfFragment fragment, BookReadRecord record) {
    if (record != null) {
      // Stores the feed start time, and takes the current chapter count as the baseline that
      // applyBookUpdates measures new chapters against.
      long currentTimeMillis = System.currentTimeMillis();
      ChapterCache.putLong(fragment.getActivity(), "FeedUpdateTime", currentTimeMillis);
      record.setFeeding(true);
      record.setChapterCountAtFeed(record.getChapterCount());
      record.setLastActionTime(new Date().getTime());
      record.save();
      fragment.saveRecord(record, true);
      // The intro dialog appears on the first feed only, because its preference flag is cleared
      // right after it is shown.
      if (ChapterCache.getBoolean(fragment.getActivity(), "feed_intro_dialog", true)) {
        DialogUtil.showFeedIntroDialog(fragment.getActivity());
        ChapterCache.putBoolean(fragment.getActivity(), "feed_intro_dialog", false);
      }
    }
  }

  static boolean isMonthlyAccountValid(HomeShelfFragment fragment) {
    fragment.monthlyAccount = ChapterCache.getBoolean(fragment.getActivity(), "user_account_monthly", false);
    fragment.monthlyAccountTime = ChapterCache.getLong(fragment.getActivity(), "user_account_monthly_time", 0L);
    // Compares now, in seconds, with the stored time. The result is true only when the monthly
    // flag is set and the stored time is later than now. For example, a stored 2000 with now at
    // 1999 gives -1 < 0, so it returns true.
    return fragment.monthlyAccount && System.currentTimeMillis() / 1000L - fragment.monthlyAccountTime < 0L;
  }

  static void downloadBook(HomeShelfFragment fragment, BookReadRecord record) {
    new ChapterDownloader(fragment.getActivity()).downloadBook(record);
  }

  static void showDeleteBookDialog(HomeShelfFragment fragment, BookShelf shelf) {
    // The cache checkbox is shown only for shelf items of type 0.
    boolean showCheck = shelf.getType() == 0;
    new CheckableDialogBuilder(fragment.getActivity(), "\u79fb\u9664\u6240\u9009\u4e66\u7c4d",
        "\u540c\u65f6\u5220\u9664\u672c\u5730\u7f13\u5b58", "\u786e\u5b9a", "\u53d6\u6d88", showCheck,
        new ShelfDeleteBookCallback(fragment, shelf), new ShelfDeleteBookCancelCallback(fragment)).create().show();
  }

  static void deleteBook(HomeShelfFragment fragment, BookShelf shelf, boolean removeCache) {
    if (shelf.getBookRecord() != null) {
      BookReadRecord record = shelf.getBookRecord();
      String bookId = record.getBookId();
      // A failure in delete or in the follow-up reload is printed. The recommendation removal and
      // the analytics call still run afterwards.
      try {
        BookReadRecord.delete(record);
        fragment.afterBookRemoved(bookId);
      } catch (Exception e) {
        e.printStackTrace();
      }
      if (removeCache) {
        fragment.removeRecommendAsync(bookId);
      }
      fragment.trackRecommendDelete(record.getTitle(), record.isRecommended());
    } else if (shelf.getTxt() != null) {
      fragment.deleteTxtFile(shelf.getTxt());
    }
    // isPictureBook is true only when a record exists, so getBookRecord() is non-null here.
    if (isPictureBook(shelf)) {
      CartoonDownloadManager.clearCacheAsync(shelf.getBookRecord().getBookId());
    }
  }

  static void deleteBooks(HomeShelfFragment fragment, List list, boolean removeCache) {
    // Unlike deleteBook, this method clears chapters inline and reloads and posts the refresh
    // event once after the loop. Txt entries still reload once each through deleteTxtFile.
    for (BookShelf shelf : (List<BookShelf>) list) {
      if (shelf.getBookRecord() != null) {
        BookReadRecord record = shelf.getBookRecord();
        String bookId = record.getBookId();
        BookReadRecord.delete(record);
        if (removeCache) {
          fragment.removeRecommendAsync(bookId);
        }
        fragment.trackRecommendDelete(record.getTitle(), record.isRecommended());
        ChapterCache.clearBookChapters(fragment.getActivity(), shelf.getBookRecord().getBookId());
      } else if (shelf.getTxt() != null) {
        fragment.deleteTxtFile(shelf.getTxt());
      }
      if (isPictureBook(shelf)) {
        BookReadRecord record = shelf.getBookRecord();
        if (record != null) {
          CartoonDownloadManager.clearCacheAsync(record.getBookId());
        }
      }
    }
    fragment.refreshShelf();
    EventBus.getInstance().post(new BookShelfRefreshEvent());
  }

  /**
   * A repeat count of 2 makes the shake play three times in total. Nothing happens once the
   * new-user dialog has been shown.
   */
  static void showPacketAnimation(HomeShelfFragment fragment) {
    try {
      if (!fragment.newUserDialogShown) {
        fragment.packetIcon.setVisibility(0);
        ObjectAnimator animator = ChapterCache.createShakeAnimator(fragment.packetIcon);
        animator.setRepeatCount(2);
        animator.start();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Subscribe
  public void onRefreshHongbaoEvent(RefreshHongbaoEvent event) {
  }

  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
  }

  /**
   * Shows a loading dialog while fetching preference books for the chosen gender. Each returned
   * book is created as a read record and cached. A successful result then shows the list and
   * reloads the shelf so the new records appear. A failure keeps the empty view.
   */
  final class GenderRecommendTask extends DialogTask {
    public GenderRecommendTask(Activity activity)
    {
      super(activity, activity.getString(R.string.recommend_loading));
    }

    @Override
    public final Object doTaskInBackground(Object[] params) {
      BookGenderRecommend recommend = fetchGenderRecommend((String[])params);
      return recommend;
    }

    @Override
    public final void doStuffWithResult(Object result)
    {
      BookGenderRecommend recommend = (BookGenderRecommend)result;
      if ((recommend != null) && (recommend.isOk())) {
        HomeShelfFragment.this.setContentState(1);
        HomeShelfFragment.this.refreshShelf();
      } else {
        HomeShelfFragment.this.setContentState(3);
      }
    }

    private BookGenderRecommend fetchGenderRecommend(String[] params) {
      try {
        // The choice is reset before the request, so a later empty shelf does not repeat it
        // without a new onActivityResult.
        HomeShelfFragment.this.genderChoice = 0;
        ApiClient.init();
        BookGenderRecommend result = ApiClient.getService().getUserPreferenceBooks(params[0], "");
        if (result.isOk()) {
          BookGenderRecommend.RecommendBook[] books = result.getBooks();
          for (BookGenderRecommend.RecommendBook book : books) {
            BookReadRecord.create(book);
            ChapterCache.cacheBook(getActivity(), book.get_id());
          }
        }
        return result;
      } catch (IOException e) {
        e.printStackTrace();
      }return null;
    }
  }

  /**
   * Decides how the welfare packet appears. With no welfare, or a failed result, the icon is
   * hidden. With welfare but no new-user dialog due, the icon shakes. Otherwise the dialog is
   * shown and newUserDialogShown suppresses the shake.
   */
  final class WelfareTask extends BaseAsyncTask {
    WelfareTask() {
    }

    @Override
    protected final Object doInBackground(Object[] params) {
      return fetchWelfare((String[])params);
    }

    @Override
    protected final void onPostExecute(Object res) {
      NewUserResult result = (NewUserResult)res;
      try {
        super.onPostExecute(result);
        if ((result == null) || (!result.isOk()) || (!result.isHasWelfare())) {
          HomeShelfFragment.this.packetIcon.setVisibility(8);
          return;
        }

        if (!NewUserDialogManager.shouldShowNewUserDialog()) {
          HomeShelfFragment.showPacketAnimation(HomeShelfFragment.this);
          return;
        }
        try {
          HomeShelfFragment.this.newUserDialogShown = true;
          NewUserDialogManager.getInstance(HomeShelfFragment.this.activity).showNewUserDialog(HomeShelfFragment.this.newUserListener);
          NewUserDialogManager.disableNewUserDialog(false);
        }catch (Exception e){
          e.printStackTrace();
        }
      }catch (Exception e) {
        e.printStackTrace();
      }
    }

    private NewUserResult fetchWelfare(String[] params) {
      try {
        ApiClient.init();
        // An IOException returns null, which onPostExecute treats as no welfare.
        return ApiClient.getService().getNewUserResult(params[0]);
      } catch (IOException e) {
        e.printStackTrace();
      }return null;
    }
  }

  /**
   * Fetches VIP info for the given token. An update reward sets the SDK voucher flag and shows the
   * voucher dialog once per user, tracked by a preference keyed with the user id. A TOKEN_INVALID
   * code shows a toast.
   */
  final class VipInfoTask extends BaseAsyncTask {
    VipInfoTask() {
    }

    @Override
    protected final Object doInBackground(Object[] arrayOfObject) {
      return fetchVipInfo((String[])arrayOfObject);
    }

    @Override
    protected final void onPostExecute(Object res) {
      UserVipInfo result = (UserVipInfo)res;
      super.onPostExecute(result);
      if (result != null) {
        if (result.isOk()) {
        		if (result.isAppUpdateReward()){
        		ZSReaderSDK.isSendVoucher = true;
        		if (UserManager.isLoggedIn()) {
                    boolean updateSendVoucher = ChapterCache.getBoolean(HomeShelfFragment.this.getActivity(), "updateSendVoucher" + UserManager.getCurrentUser().getUser().getId(), false);	
                    if(updateSendVoucher == false){
                    	DialogUtil.showSendVoucherDialog((Activity)HomeShelfFragment.this.getActivity());
                    ChapterCache.putBoolean(HomeShelfFragment.this.getActivity(), "updateSendVoucher" + UserManager.getCurrentUser().getUser().getId(), true);
                    return;
                    	}
        		}
        		}
        } else if ("TOKEN_INVALID".equals(result.getCode())) {
          // Other non-ok codes are ignored without a message.
          ToastUtil.showToast(HomeShelfFragment.this.getActivity(), "帐号无效或过期，请退出登录后重试");
        }
      }
    }

    private UserVipInfo fetchVipInfo(String[] arrayOfString) {
      try {
        ApiClient.init();
        return ApiClient.getService().getVipInfo(arrayOfString[0]);
      } catch (IOException e) {
        e.printStackTrace();
      }return null;
    }
  }

  /**
   * Reads the sign-in status and works out how many days remain until the next 7-day reward before
   * building the header. Only results of type 1 show a header.
   */
  final class SignInTask extends BaseAsyncTask {
    SignInTask() {
    }

    @Override
    protected final Object doInBackground(Object[] params) {
      return fetchSignInfo();
    }

    @Override
    protected final void onPostExecute(Object res) {
      SignEntrty result = (SignEntrty)res;
      if (result != null) {
        try {
          if (result.getType() == 1) {
            HomeShelfFragment.this.signedDays = result.getDays();
            int days = HomeShelfFragment.this.signedDays;
            // 每 7 天一个周期，计算距本周期领取大礼包还需签到的天数
            if (days <= 7) {
              // Rewards repeat every 7 days. With 3 signed days 4 remain, and with 10 days 4
              // remain.
              HomeShelfFragment.this.daysToNextReward = 7 - days;
            } else if (days <= 14) {
              HomeShelfFragment.this.daysToNextReward = 14 - days;
            } else if (days <= 21) {
              HomeShelfFragment.this.daysToNextReward = 21 - days;
            } else if (days <= 28) {
              HomeShelfFragment.this.daysToNextReward = 28 - days;
            } else {
              // Beyond 28 days the count wraps with modulo 7. For 30 days, 30 % 7 = 2, which
              // leaves 5.
              HomeShelfFragment.this.daysToNextReward = 7 - days % 7;
            }
            // An exact multiple of 7 gives 0, which is shown as a full new cycle. For example, 7
            // or 28 days gives 7.
            if (HomeShelfFragment.this.daysToNextReward == 0) {
              HomeShelfFragment.this.daysToNextReward = 7;
            }
            HomeShelfFragment.showSignHeader(HomeShelfFragment.this);
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      super.onPostExecute(result);
    }

    /**
     * Ignores the task parameters and reads the token from UserManager. It returns null when no
     * user or token exists, or when the request fails.
     */
    private SignEntrty fetchSignInfo() {
      try {
        if ((UserManager.getCurrentUser() != null) && (UserManager.getCurrentUser().getToken() != null)) {
          ApiClient.init();
          return ApiClient.getService().getSignEntry(UserManager.getCurrentUser().getToken());
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      return null;
    }
  }
}
