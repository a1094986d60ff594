/*
 * Hosts the app's four-tab home screen (shelf, book city, comics, profile) and runs the checks
 * that follow a launch. onCreate builds TabPagerAdapter, which fills the shared fragments list
 * that initTabs, getItem and onBackPressed later index by position, so the adapter must exist
 * before the tabs are set up. Background BaseAsyncTask subclasses fetch update info, user
 * attributes and block-manager data, then apply the results on the UI thread. The account field is
 * set in onCreate or by LoginEvent and supplies the token for syncing the shelf. A lazily built
 * popup menu dispatches its clicks to onClick, and the day/night theme flag in ChapterCache keeps
 * its label in step with the theme.
 */
package com.sollalix.zhuishushenqi.ui.home;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.githang.statusbar.StatusBarCompat;
import com.cyvenor.loginlib.entry.InitConfig;
import com.cyvenor.loginlib.entry.LoginSDK;
import com.umeng.analytics.MobclickAgent;
import com.sollalix.zhuishushenqi.ActivityHelper;
import com.sollalix.zhuishushenqi.IntentBuilder;
import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.b.BaseAsyncTask;
import com.sollalix.zhuishushenqi.event.BookShelfRefreshEvent;
import com.sollalix.zhuishushenqi.event.CoinTaskJumpEvent;
import com.sollalix.zhuishushenqi.event.EventBus;
import com.sollalix.zhuishushenqi.event.LoginEvent;
import com.sollalix.zhuishushenqi.event.ThemeChangeEvent;
import com.sollalix.zhuishushenqi.httputils.ThreadPoolHolder;
import com.sollalix.zhuishushenqi.model.Account;
import com.sollalix.zhuishushenqi.model.UpdateMessage;
import com.sollalix.zhuishushenqi.model.UserActionBean;
import com.sollalix.zhuishushenqi.model.UserAdminRoot;
import com.sollalix.zhuishushenqi.model.UserAttribute;
import com.sollalix.zhuishushenqi.reader.txt.ScanTxtFileActivity;
import com.sollalix.zhuishushenqi.ui.SettingsActivity;
import com.sollalix.zhuishushenqi.util.AppForegroundMonitor;
import com.sollalix.zhuishushenqi.util.BookShelfSyncTask;
import com.sollalix.zhuishushenqi.util.DebugLogger;
import com.sollalix.zhuishushenqi.util.DialogUtil;
import com.sollalix.zhuishushenqi.util.PhoneInfoUtil;
import com.sollalix.zhuishushenqi.util.ToastUtil;
import com.sollalix.zhuishushenqi.util.UmengEvents;
import com.sollalix.zhuishushenqi.util.UserManager;
import com.sollalix.zhuishushenqi.view.HomeViewPager;
import com.sollalix.zhuishushenqi.data.config.ConfigLoader;
import base.common.util.prefs.ChapterCache;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends HomeParentActivity implements View.OnClickListener {
    static final String TAG = HomeActivity.class.getSimpleName();
    /**
     * Bottom tab bar; initTabs fills it with one entry per fragment in fragments.
     */
    public CommonTabLayout tabLayout;
    ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    /**
     * Time of the last back press that only showed the exit toast; onBackPressed compares it with
     * the current time to detect a second press.
     */
    private long lastBackPressTime = 0;
    private boolean isFirstLaunch = true;
    /**
     * Created once in showPopupMenu and then reused; dismissPopupMenu checks it for null, so it
     * may be absent until the menu is first opened.
     */
    private PopupWindow popupWindow;
    private View popupView;
    private TextView themeTextView;
    private ImageView themeIcon;
    /**
     * Created in onStart and released on exit or destroy; null means no monitor is registered, so
     * onStart can register a fresh one.
     */
    private AppForegroundMonitor syncHelper;
    /**
     * Filled only by the TabPagerAdapter constructor in tab order: shelf, book city, comics,
     * profile.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private ArrayList<CustomTabEntity> tabItems = new ArrayList<>();
    /**
     * Titles and the two icon arrays are indexed by tab position and must line up with the
     * fragment order in fragments.
     */
    private String[] tabTitles = {"书架", "书城", "漫画", "我的"};
    private int[] selectedIcons = {R.drawable.tab_home_select, R.drawable.tab_more_select, R.drawable.tab_manhua_select, R.drawable.tab_contact_select};
    private int[] unselectedIcons = {R.drawable.tab_home_unselect, R.drawable.tab_more_unselect, R.drawable.tab_manhua_unselect, R.drawable.tab_contact_unselect};

    /**
     * Builds an Intent that opens this activity; callers may add a "home_tab_index" extra, which
     * initTabs reads to pick the starting tab.
     */
    public static Intent createIntent(Context context) {
        return new IntentBuilder().setTarget(context, HomeActivity.class).getIntent();
    }

    /**
     * Runs the launch setup inside one try block whose catch is empty, so a failure there skips
     * the rest of that block without any log, while the login, analytics and intent steps after it
     * still run.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugLogger.log(TAG, "---onCreateView---start");
        try {
            setContentView(R.layout.activity_home);
            // Registered early so that events posted during the rest of setup reach the subscriber
            // methods; onDestroy unregisters it.
            EventBus.getInstance().register(this);
            // Kept in the downloadManager field because the static downloadApk enqueues through
            // it.
            downloadManager =  (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
            InitConfig config = InitConfig.create(UserManager.getLoginAppId(ZSReaderSDK.getApp()), UserManager.getLoginChannel(ZSReaderSDK.getApp()));

            LoginSDK.getInstance().init(getApplication(), config);
            // 检测更新
            String deviceId = UserManager.getDeviceId(this);
            // Appending "" turns the id into a string that is never null, even when the value is
            // missing, so only deviceId can stop the update check below.
            String userId = UserManager.getUserId(this) + "";
            if (deviceId != null && userId != null) {
                // Parameters go in the order userId, deviceId, which fetchUpdateMessage passes on
                // as the first and second arguments of checkUpdate.
                new UpdateCheckTask().start(new String[]{userId, deviceId});
            }
            tabLayout = (CommonTabLayout) findViewById(R.id.home_main_tab);
            viewPager = (HomeViewPager) findViewById(R.id.home_main_vp);
            try {
                // The constructor also fills fragments and attaches them, which initTabs depends
                // on.
                this.pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
                // A limit of 3 beside the current page keeps all four tab fragments alive, so
                // switching tabs never destroys one.
                viewPager.setOffscreenPageLimit(3);
                viewPager.setAdapter(pagerAdapter);
                initTabs();
            } catch (Exception e) {
                e.printStackTrace();
            }
            StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.bg_red_FF));
            // The preference key includes the user id, so the voucher dialog shows once per user
            // id; the flag is written right after the dialog is shown.
            if (ZSReaderSDK.isSendVoucher && (UserManager.getCachedAccount() == null
                    || !ChapterCache.getBoolean(this, "updateSendVoucher" + UserManager.getAccount().getUser().getId(), false))) {//首页领红包代金券
                ZSReaderSDK.sIsShowingUpdateSendVoucherDialog = true;
                DialogUtil.showSendVoucherDialog(this);
                ChapterCache.putBoolean(this, "updateSendVoucher" + UserManager.getAccount().getUser().getId(), true);
            }
        } catch (Exception e) {
        }

        // For a logged-in user the stored account is kept, and its token starts the block-manager
        // and attribute fetches.
        if (UserManager.isLogin()) {
            this.account = UserManager.getAccount();
            new UserAdminTask().start(new String[]{this.account.getToken()});
            new UserAttributeTask().start(new String[]{account.getToken()});
            UmengEvents.trackActiveUserLoginStatus(this, "login");

            UserManager.reportLogin(this);
        } else {
            UmengEvents.trackActiveUserLoginStatus(this, "unLogin");
        }
        UmengEvents.trackUserRegister(this, UserManager.isLogin());
        // Done after the login branch so the analytics calls above use the login state from the
        // start of this launch.
        ConfigLoader.load();
        if (savedInstanceState != null) {
            savedInstanceState.getInt("extra_index");
        }
        ActivityHelper.init();
        ActivityHelper.start();
        // Opens a file handed over in the launch intent; onNewIntent repeats this for intents that
        // arrive later.
        handleIntent(getIntent());
        ThreadPoolHolder.getExecutor().execute(new HomeErrorLogRunnable(this));

        //用户登录芒果验证
        if (!TextUtils.isEmpty(UserManager.getAuthToken())) {
            // Runs only when an auth token is stored; HomeAuthListener receives the result with
            // this activity as its context.
            LoginSDK.getInstance().authentication(UserManager.getAuthToken(), new HomeAuthListener(this));
        }
        DebugLogger.log(TAG, "---onCreateView---end---");
    }

    /**
     * Stores the current tab under "extra_index"; the try block keeps a failure here, such as a
     * tabLayout that was never found, from crashing the save.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        try {
            super.onSaveInstanceState(outState);
            outState.putInt("extra_index", tabLayout.getCurrentTab());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the popup menu so it does not stay open over the screen after the activity loses the
     * foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        dismissPopupMenu();
    }

    /**
     * Refreshes the theme label in case the flag changed on another screen; if the popup has never
     * been inflated there is no label to update.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (this.themeIcon == null || this.themeTextView == null)
            return;
        // The label offers the opposite of the current mode: with the night flag on, it shows the
        // day option and icon.
        if (ChapterCache.getBoolean(this, "customer_night_theme", false)) {
            this.themeTextView.setText(R.string.custom_theme_day);
            this.themeIcon.setImageResource(R.drawable.theme_day);
        } else {
            this.themeTextView.setText(R.string.custom_theme_night);
            this.themeIcon.setImageResource(R.drawable.theme_night);
        }
    }

    /**
     * Undoes the registrations made in onCreate and onStart and clears the account so no later
     * code here uses an old token.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(this);
        if (syncHelper != null) {
            syncHelper.unregister(ZSReaderSDK.getApp());
            syncHelper = null;
        }
        this.account = null;
        ToastUtil.getInstance().release(this);
        LoginSDK.getInstance().destroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Switches the pager to the tab index carried by the event; nothing happens if the pager was
     * never set up.
     */
    @com.squareup.otto.Subscribe
    public void onCoinTaskJump(CoinTaskJumpEvent event) {
        if (viewPager != null) {
            viewPager.setCurrentItem(event.getTabIndex());
        }
    }

    /**
     * 初始化Tab控件
     */
    private void initTabs() {
        // One entry per fragment, so the tab count follows the fragment count; it relies on the
        // adapter having added exactly four fragments, the length of the title and icon arrays.
        for (int i = 0; i < fragments.size(); i++) {
            tabItems.add(new HomeTabEntity(tabTitles[i], selectedIcons[i], unselectedIcons[i]));
        }
        tabLayout.setTabData(tabItems);

        //ViewPager的OnPageChangeListener监听
        tabLayout.setOnTabSelectListener(new HomeTabSelectListener(this));
        viewPager.addOnPageChangeListener(new HomePageChangeListener(this));

        //设置默认加载tab
        int index = getIntent().getIntExtra("home_tab_index", 0);
        // Starts on the tab given by the "home_tab_index" extra, or 0 (the shelf) if none; false
        // skips the scroll animation.
        viewPager.setCurrentItem(index, false);
    }

    /**
     * Position 1 is the book city fragment, the second one added by TabPagerAdapter.
     */
    public final void showBookCityTab() {
        viewPager.setCurrentItem(1, false);
    }

    /**
     * Handles the popup menu items; the menu is dismissed first, so ids with no branch here
     * (message, wifi transfer) only close the menu.
     */
    @Override
    public void onClick(View v) {
        dismissPopupMenu();
        int id = v.getId();
        if (id == R.id.home_menu_scan) {
            UmengEvents.trackRevScanLocalBookShelfClick(this, "书架扫描本地书籍按钮点击");
            startActivity(new Intent(this, ScanTxtFileActivity.class));
        } else if (id == R.id.home_menu_sync) {// 同步
            UmengEvents.trackRevSyncBookShelfClick(this, "书架同步书架按钮点击");
            if (this.account != null) {
                dismissPopupMenu();
                new BookShelfSyncTask(this, this.account.getToken()).sync(false);
            } else {
                ZSReaderSDK.LoginListenerWrapper wrapper = ZSReaderSDK.get().getLoginListenerWrapper();
                if (wrapper != null) {
                    wrapper.onLogin(new HomeActivityLoginCallback(this));
                }
            }
        } else if (id == R.id.home_menu_theme) {
            // Flips both the "customer_night_theme" and "night_mode" flags together and sets the
            // label to offer the mode just left.
            UmengEvents.trackRevThemeTransferClick(this, "书架切换日夜间模式点击");
            if (ChapterCache.getBoolean(this, "customer_night_theme", false)) {
                this.themeTextView.setText(R.string.custom_theme_night);
                this.themeIcon.setImageResource(R.drawable.theme_night);
                ChapterCache.putBoolean(this, "customer_night_theme", false);
                ChapterCache.putBoolean(this, "night_mode", false);
                UmengEvents.endNightThemePeriod(this);
            } else {
                this.themeTextView.setText(R.string.custom_theme_day);
                this.themeIcon.setImageResource(R.drawable.theme_day);
                ChapterCache.putBoolean(this, "customer_night_theme", true);
                ChapterCache.putBoolean(this, "night_mode", true);
                MobclickAgent.onEvent(this, "start_night_theme_home");
                UmengEvents.markNightThemeStart(this);
            }
            // Sent in both directions so other screens listening for "broadcastOnThemeChanged" can
            // restyle themselves.
            Intent intent = new Intent();
            intent.setAction("broadcastOnThemeChanged");
            sendBroadcast(intent);
        } else if (id == R.id.home_menu_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
        }
    }

    /**
     * Dims the activity window to alpha 0.7 and shows the menu; the dimming is not undone in this
     * method.
     */
    public final void showPopupMenu() {
        try {
            WindowManager.LayoutParams params = HomeActivity.this
                    .getWindow().getAttributes();
            params.alpha = 0.7f;
            HomeActivity.this.getWindow().setAttributes(params);
            View anchorView = findViewById(R.id.home_shelf_overview);
            // The menu view is inflated once, and the theme label is set from the stored flag at
            // that time; onResume and onClick keep it current after that.
            if (this.popupView == null) {
                this.popupView = getLayoutInflater().inflate(R.layout.home_popupwindow_layout, null);
                View messageItem = this.popupView.findViewById(R.id.home_menu_msg);
                View syncItem = this.popupView.findViewById(R.id.home_menu_sync);
                View settingsItem = this.popupView.findViewById(R.id.home_menu_settings);
                View themeItem = this.popupView.findViewById(R.id.home_menu_theme);
                this.popupView.findViewById(R.id.home_menu_scan).setOnClickListener(this);
                this.popupView.findViewById(R.id.home_menu_wifi_transfer).setOnClickListener(this);
                messageItem.setOnClickListener(this);
                syncItem.setOnClickListener(this);
                settingsItem.setOnClickListener(this);
                themeItem.setOnClickListener(this);
                this.themeTextView = (TextView) this.popupView.findViewById(R.id.text_theme);
                this.themeIcon = (ImageView) this.popupView.findViewById(R.id.icon_theme);

                if (ChapterCache.getBoolean(this, "customer_night_theme", false)) {
                    this.themeTextView.setText(R.string.custom_theme_day);
                    this.themeIcon.setImageResource(R.drawable.theme_day);
                } else {
                    this.themeTextView.setText(R.string.custom_theme_night);
                    this.themeIcon.setImageResource(R.drawable.theme_night);
                }
            }
            if (this.popupWindow == null) {
                // Width comes from a dimension resource and height -2 is WRAP_CONTENT; the window
                // is built once around the cached menu view.
                this.popupWindow = new PopupWindow(this.popupView, getResources().getDimensionPixelSize(R.dimen.home_popup_width), -2);
                this.popupWindow.setFocusable(true);
                this.popupWindow.setOutsideTouchable(true);
                // A transparent background together with focusable and outside-touchable lets a
                // touch outside the menu dismiss it; the key listener on the content view handles
                // keys while it has focus.
                this.popupWindow.setBackgroundDrawable(new ColorDrawable(0));
                this.popupWindow.getContentView().setFocusableInTouchMode(true);
                this.popupWindow.getContentView().setFocusable(true);
                this.popupWindow.getContentView().setOnKeyListener(new HomeMenuKeyListener(this));
            }
            this.popupWindow = popupWindow;
            this.popupWindow.setAnimationStyle(R.style.home_menu_anim);
            // Gravity 53 is TOP | RIGHT (48 | 5): the menu sits 5 dp from the right edge and 10 dp
            // above the bottom of the status bar plus title bar.
            this.popupWindow.showAtLocation(anchorView, 53, ChapterCache.dp2px(this, 5.0F), UserManager.getStatusBarHeight(this)+ UserManager.getTitleBarHeight(this) - ChapterCache.dp2px(this,10.0F));
            // Set again on every show; HomePopupDismissListener receives this activity.
            this.popupWindow.setOnDismissListener(new HomePopupDismissListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only dismisses a menu that is showing, so it is harmless to call before the menu was ever
     * built.
     */
    final void dismissPopupMenu() {
        if ((this.popupWindow != null) && (this.popupWindow.isShowing()))
            this.popupWindow.dismiss();
    }

    /**
     * The first press leaves shelf manage mode if it is on; otherwise two presses within 2000 ms
     * are needed to leave.
     */
    @Override
    public void onBackPressed() {
        try {
            // Index 0 is always the shelf fragment because the adapter adds it first.
            if ((this.fragments != null) && (this.fragments.size() > 0) && (((HomeShelfGridUIFragment) this.fragments.get(0)).isEditable())) {
                ((HomeShelfGridUIFragment) this.fragments.get(0)).exitManageMode();
                return;
            }
            long currentTimeMillis = System.currentTimeMillis();
            // Example: a press at 10000 ms stores the time and shows the toast; a press at 11500
            // ms differs by 1500, which is not over 2000, so the activity closes. A press at 12500
            // ms would show the toast again.
            if (currentTimeMillis - this.lastBackPressTime > 2000L) {
                this.lastBackPressTime = currentTimeMillis;
                ToastUtil.showToast(this, "再按一次退出程序");
                return;
            }

            // Releases the foreground monitor before leaving, which onDestroy would otherwise do
            // later.
            if (syncHelper != null) {
                syncHelper.unregister(ZSReaderSDK.getApp());
                syncHelper = null;
            }
            // Reports a quit action before the default back handling finishes the activity.
            UserManager.reportUserAction(UserActionBean.OperateType.QUIT);
            super.onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @com.squareup.otto.Subscribe
    public void onUpdateSuccess(ChapterCache event) {
    }

    @com.squareup.otto.Subscribe
    public void onBookShelfRefresh(BookShelfRefreshEvent event) {

    }

    /**
     * Updates the menu label only if the popup was inflated, then broadcasts the change the same
     * way the theme menu item does.
     */
    @com.squareup.otto.Subscribe
    public void onThemeChangeEvent(ThemeChangeEvent event) {
        if (this.themeIcon != null && this.themeTextView != null) {
            if (event.isDayTheme()) {
                this.themeTextView.setText(R.string.custom_theme_day);
                this.themeIcon.setImageResource(R.drawable.theme_day);
            } else {
                this.themeTextView.setText(R.string.custom_theme_night);
                this.themeIcon.setImageResource(R.drawable.theme_night);
            }
        }

        Intent intent = new Intent();
        intent.setAction("broadcastOnThemeChanged");
        sendBroadcast(intent);
    }

    /**
     * Current login account; onClick uses its token to sync the shelf, and when it is null a shelf
     * sync asks for login first.
     */
    private Account account;

    /**
     * Keeps the new account and, when it has a token, runs the same shelf sync and user data
     * fetches as a logged-in launch; a null account or token only updates the field.
     */
    @com.squareup.otto.Subscribe
    public void onLoginEvent(LoginEvent event) {
        try {
            this.account = event.getAccount();
            if (account != null) {
                String token = this.account.getToken();
                if (token != null) {
                    // 同步书架
                    new BookShelfSyncTask(this, token).sync(false);

                    // 全局数据
                    new UserAttributeTask().start(new String[]{token});
                    new UserAdminTask().start(new String[]{token});

                    // 用户登录状态
                    UmengEvents.trackActiveUserLoginStatus(this, "login");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers the foreground monitor only when none exists, so repeated onStart calls do not add
     * duplicate listeners.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (syncHelper == null) {
            syncHelper = new AppForegroundMonitor();
            syncHelper.register(ZSReaderSDK.getApp(), new HomeAppStateListener(this));
        }
    }

    /**
     * Storage denial only shows a tip; phone state denial still initialises phone info and reports
     * the launch, the same as when it is granted.
     */
    @Override
    public final void onPermissionDenied(String permission) {
        super.onPermissionDenied(permission);
        if ("android.permission.WRITE_EXTERNAL_STORAGE".equals(permission)) {
            showPermissionDeniedTip("存储");
            return;
        }
        if ("android.permission.READ_PHONE_STATE".equals(permission)) {
            PhoneInfoUtil.init();
            UserManager.reportUserAction(UserActionBean.OperateType.LAUNCH);
        }
    }

    /**
     * The launch report waits until phone state permission is decided, here or in
     * onPermissionDenied.
     */
    @Override
    public final void onPermissionGranted(String permission) {
        super.onPermissionGranted(permission);
        if ("android.permission.READ_PHONE_STATE".equals(permission)) {
            PhoneInfoUtil.init();
            UserManager.reportUserAction(UserActionBean.OperateType.LAUNCH);
        }
    }

    /**
     * Reuses the profile fragment the fragment manager already holds under this tag, which happens
     * after the activity is recreated, or gets one from HomeMyFragment.tryLoadData.
     */
    private Fragment findMyFragment(String tag) {
        HomeMyFragment fragment = (HomeMyFragment) getSupportFragmentManager().findFragmentByTag(tag);
        return fragment == null ? HomeMyFragment.tryLoadData() : fragment;
    }

    // 通过系统下载管理器下载新版本安装包
    static void downloadApk(HomeActivity activity, String url, boolean forceUpdate) {
        try {
            // The file name is taken from the URL, so the saved file keeps the name the server
            // gives it.
            String fileName = ChapterCache.getFileNameFromUrl(url);
            Uri uri = Uri.parse(url);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            // Visibility 1 is VISIBILITY_VISIBLE_NOTIFY_COMPLETED, so the notification stays
            // visible after the download finishes; these calls run only when
            // ChapterCache.hasHoneycomb is true.
            if (ChapterCache.hasHoneycomb()) {
                request.allowScanningByMediaScanner();
                request.setNotificationVisibility(1);
            }
            // Saved under the public Downloads directory of external storage.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
            try {
                // Uses the manager obtained in onCreate; a failure to enqueue is only logged, and
                // the user is not told.
                activity.downloadManager.enqueue(request);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches update info off the UI thread and, if an update is reported, shows a dialog that
     * cannot be cancelled; params must be {userId, deviceId}.
     */
    final class UpdateCheckTask extends BaseAsyncTask {
        private HomeActivity activity;
        UpdateCheckTask() {
            this.activity = HomeActivity.this;
        }

        @Override
        protected final Object doInBackground(Object[] params) {
            return fetchUpdateMessage((String[]) params);
        }

        /**
         * Shows nothing when the response is missing or not ok, when UserManager says to skip the
         * dialog for this screen, or when the activity is finishing.
         */
        @Override
        protected final void onPostExecute(Object result) {
            UpdateMessage msg = (UpdateMessage) result;
            super.onPostExecute(msg);
            if ((msg == null) || (!msg.isOk()))
                return;
            if (UserManager.shouldSkipUpdateDialog(this.activity, this.activity.getClass().getSimpleName()))
                return;
            if (this.activity.isFinishing())
                return;

            View view = View.inflate(this.activity, R.layout.update_message_dialog_layout2, null);
            final LinearLayout layout = (LinearLayout) view.findViewById(R.id.ll_update);

            final TextView layoutcencel = (TextView) view.findViewById(R.id.bt_confirm_update);
            final TextView layoutUpdate = (TextView) view.findViewById(R.id.bt_force_update);
            final TextView layoutcencel2 = (TextView) view.findViewById(R.id.bt_ignore_update);

            TextView tvVersion = (TextView) view.findViewById(R.id.tv_update_version);
            LinearLayout llUpdateContent = (LinearLayout) view.findViewById(R.id.ll_upDatecontent);
            final String url = msg.getApk();

            // Each line of the change log becomes its own TextView, so a log of "a\nb" adds two
            // rows.
            String log = msg.getLog();
            String[] logs = log.split("\n");
            for (int i = 0; i < logs.length; i++) {
                TextView updateContentView = new TextView(this.activity);
                updateContentView.setText(logs[i]);
                // Every row reuses the version view's own LayoutParams object, so setting its 3 dp
                // top and bottom margins also changes the version label's margins.
                LinearLayout.LayoutParams versionLp = (LinearLayout.LayoutParams) tvVersion.getLayoutParams();
                versionLp.topMargin = ChapterCache.dp2px(this.activity, 3.0f);
                versionLp.bottomMargin = ChapterCache.dp2px(this.activity, 3.0f);
                updateContentView.setLayoutParams(versionLp);
                llUpdateContent.addView(updateContentView);
            }
            String version = msg.getVersion();
            // A forced update shows only the force-update button; otherwise the layout with the
            // confirm and ignore buttons is shown instead.
            if (msg.isConstraint()) {
                layout.setVisibility(View.GONE);
                layoutUpdate.setVisibility(View.VISIBLE);
            } else {
                layoutUpdate.setVisibility(View.GONE);
                layout.setVisibility(View.VISIBLE);
            }

            tvVersion.setText("更新版本："+version);
            AlertDialog dialog = new AlertDialog.Builder(this.activity).create();
            // Feature 1 is FEATURE_NO_TITLE, and the transparent background lets the custom layout
            // draw its own shape.
            dialog.getWindow().requestFeature(1);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            // Not cancelable, so back or an outside touch cannot close it; only the buttons wired
            // below can.
            dialog.setCancelable(false);
            dialog.show();

            // The confirm and force buttons both get the APK URL; the ignore button only gets the
            // dialog to close.
            layoutcencel.setOnClickListener(new HomeDismissDialogListener(this.activity, dialog, url));
            layoutUpdate.setOnClickListener(new HomeConfirmDialogListener(this.activity, dialog, url));
            layoutcencel2.setOnClickListener(new HomeDialogDismissListener(this.activity,dialog));
            // The custom view is set on the window after show(), so it replaces the content the
            // dialog installs when first shown.
            dialog.getWindow().setContentView(view);
        }

        /**
         * Any exception from the request becomes a null result, which onPostExecute treats as "no
         * update".
         */
        private UpdateMessage fetchUpdateMessage(String... params) {
            try {
                ApiClient apiClient = activity.apiClient;
                return ApiClient.getApiService().checkUpdate(params[0], params[1]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }



    /**
     * A "file_name" extra of "nonsupport" means the format cannot be read and only shows a toast;
     * any other value is passed as a path to the TXT reader action.
     */
    private void handleIntent(Intent intent) {
        String path = intent.getStringExtra("file_name");
        if (path != null) {
            if ("nonsupport".equals(path)) {
                ToastUtil.showToast(this, "很抱歉，暂不支持此格式的图书");
            } else {
                Intent newI = new Intent("com.nornevia.yuedu.ACTION_READ_TXT");
                newI.putExtra("file_name", path);
                startActivity(newI);
            }
        }
    }

    /**
     * Handles a new file intent delivered to the running activity the same way as the launch
     * intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * Fetches user attributes with the token in params[0] and saves them through ZSReaderSDK; a
     * failed request gives null and nothing is saved.
     */
    final class UserAttributeTask extends BaseAsyncTask {
        @Override
        protected final Object doInBackground(Object[] params) {
            return fetchUserAttribute((String[]) params);
        }

        @Override
        protected final void onPostExecute(Object result) {
            UserAttribute userAttributes = (UserAttribute) result;
            super.onPostExecute(userAttributes);
            if (userAttributes != null)
                ZSReaderSDK.get().saveUserAttribue(userAttributes);
        }

        private UserAttribute fetchUserAttribute(String... params) {
            try {
                ApiClient.getInstance();
                return ApiClient.getApiService().getUserAttribute(params[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Fetches the admin data for the token in params[0] and copies the block-manager list onto the
     * current account.
     */
    final class UserAdminTask extends BaseAsyncTask {
        private HomeActivity activity;
        UserAdminTask() {
            this.activity = HomeActivity.this;
        }

        @Override
        protected final Object doInBackground(Object[] params) {
            return fetchUserAdminRoot((String[]) params);
        }

        @Override
        protected final void onPostExecute(Object result) {
            UserAdminRoot root = (UserAdminRoot) result;
            super.onPostExecute(root);
            // The list is stored only when the response is ok, an account exists and the list is
            // non-empty, so an empty list leaves the saved value unchanged.
            if ((root == null) || (!root.isOk()))
                return;
            try {
                Account account = UserManager.getAccount();
                if ((account != null) && (root.getBlockManager() != null) && (root.getBlockManager().length > 0)) {
                    account.getUser().setBlockManager(root.getBlockManager());
                    ZSReaderSDK.get().saveUserBlockManager(account.getUser().getBlockManagerString());
                }
            } catch (Exception e) {}
        }

        /**
         * Only IOException is caught here; it becomes a null result, which onPostExecute ignores.
         */
        private UserAdminRoot fetchUserAdminRoot(String... params) {
            try {
                ApiClient apiClient = activity.apiClient;
                return ApiClient.getApiService().getUserAdmin(params[0]);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Supplies the four home fragments to the pager, reusing fragments the fragment manager kept
     * under fixed tags so a recreated activity does not get duplicates.
     */
    final class TabPagerAdapter extends ZssqFragmentPagerAdapter {
        private HomeActivity activity;
        /**
         * Tags are indexed by tab position and are used both to look fragments up and to add them.
         */
        private String[] tags = {"homeTag0", "homeTag1", "homeTag2", "homeTag3"};

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
            activity = HomeActivity.this;
            // A fragment found under the shelf tag is reused only if it has the expected type;
            // otherwise a new one is made.
            Fragment shelfFragment = HomeActivity.this.getSupportFragmentManager().findFragmentByTag(this.tags[0]);
            HomeActivity.this.fragments.add(shelfFragment != null && shelfFragment instanceof HomeShelfGridUIFragment
                    ? (HomeShelfGridUIFragment) shelfFragment : HomeShelfGridUIFragment.newInstance());
            BookCityNewStyleFragment bookCityFragment = (BookCityNewStyleFragment) HomeActivity.this.getSupportFragmentManager().findFragmentByTag(this.tags[1]);
            HomeActivity.this.fragments.add(bookCityFragment == null ? BookCityNewStyleFragment.newInstance() : bookCityFragment);
            // The tag is "homeTag2", which does not equal "homeTag1", so a new fragment here
            // always gets the cartoon URL and the title "漫画".
            String fragmentTag = this.tags[2];
            BookCityOldFragment fragment = (BookCityOldFragment) HomeActivity.this.getSupportFragmentManager().findFragmentByTag(fragmentTag);
            if (fragment == null) {
                String url;
                String title;
                if ("homeTag1".equals(fragmentTag)) {
                    url = BookCityOldFragment.indexUrl;
                    title = "书城";
                } else {
                    url = BookCityOldFragment.cartoonUrl;
                    title = "漫画";
                }
                fragment = BookCityOldFragment.newOldInstance(url, title);
            }
            HomeActivity.this.fragments.add(fragment);
            HomeActivity.this.fragments.add(HomeActivity.this.findMyFragment(this.tags[3]));
            FragmentTransaction transaction = fm.beginTransaction();
            // Adds each fragment not yet attached into the pager's container under its tag;
            // nothing is added if the pager is null or has no id.
            for (int i = 0; i < 4; i++) {
                Fragment collection = HomeActivity.this.fragments.get(i);
                if (!collection.isAdded() && HomeActivity.this.viewPager != null && HomeActivity.this.viewPager.getId() != -1) {
                    transaction.add(HomeActivity.this.viewPager.getId(), collection, this.tags[i]);
                }
            }
            // Commits only when something was added, then runs it at once so the fragments are
            // attached before the pager asks for them.
            if (!transaction.isEmpty()) {
                transaction.commit();
                try {
                    fm.executePendingTransactions();
                } catch (Error e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Returns from the shared list, so the pager shows the same instances that initTabs
         * counted and onBackPressed checks.
         */
        @Override
        public final Fragment getItem(int position) {
            return this.activity.fragments.get(position);
        }

        @Override
        public final CharSequence getPageTitle(int position) {
            String[] arrayOfStrings = HomeActivity.this.getResources().getStringArray(R.array.home_tabs);
            return arrayOfStrings[position];
        }

        /**
         * Gives the tag for each position so the base adapter can find the fragments added under
         * these tags.
         */
        @Override
        protected final String getTag(int position) {
            return this.tags[position];
        }

        /**
         * Fixed at 4, matching the fragments added in the constructor and the length of tags.
         */
        @Override
        public final int getCount() {
            return 4;
        }
    }

    /**
     * Set in onCreate; downloadApk enqueues through it, so it stays null if setup failed before
     * that point.
     */
    DownloadManager downloadManager = null;
}
