package com.sollalix.zhuishushenqi.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.format.Formatter;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.cyvenor.loginlib.entity.UserInfoLite;
import com.cyvenor.loginlib.entry.LoginSDK;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.db.BookReadRecord;
import com.sollalix.zhuishushenqi.db.DatabaseManager;
import com.sollalix.zhuishushenqi.db.cartoonDownState.DownStateDao;
import com.sollalix.zhuishushenqi.event.EventBus;
import com.sollalix.zhuishushenqi.event.LoginEvent;
import com.sollalix.zhuishushenqi.event.LogoutEvent;
import com.sollalix.zhuishushenqi.httputils.ThreadPoolHolder;
import com.sollalix.zhuishushenqi.model.Account;
import com.sollalix.zhuishushenqi.model.PayBalance;
import com.sollalix.zhuishushenqi.model.Toc;
import com.sollalix.zhuishushenqi.model.User;
import com.sollalix.zhuishushenqi.model.UserActionBean;
import com.sollalix.zhuishushenqi.model.UserInfo;
import com.sollalix.zhuishushenqi.reader.dl.ChapterDownloader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import base.common.util.prefs.ChapterCache;

/**
 * The signed-in account (kept in the object store under "savedObject_account"; the sign-in
 * library's ticket is its token), the user's privileges as the server last reported them,
 * analytics and reports, the app's identity and small helpers shared by the screens.
 */
public class UserManager {

    private static final String ACCOUNT_KEY = "savedObject_account";
    private static final String USER_INFO_KEY = "savedObject_userinfo";
    private static final int SHELF_LIMIT = 300;

    private static Account account;
    private static String sessionId;

    // ---- account and session ----

    public static synchronized Account getAccount() {
        if (account == null && ZSReaderSDK.get() != null) {
            account = (Account) ZSReaderSDK.get().readObject(ACCOUNT_KEY);
        }
        return account;
    }

    public static Account getAccount(Context context) {
        return getAccount();
    }

    public static Account getCurrentAccount() {
        return getAccount();
    }

    public static Account getCurrentUser() {
        return getAccount();
    }

    public static Account getUser() {
        return getAccount();
    }

    public static Account getCachedAccount() {
        return getAccount();
    }

    public static Account loadAccount(Context context) {
        return getAccount();
    }

    /**
     * The user info the "mine" page last loaded (object store "savedObject_userinfo").
     */
    public static UserInfo getUserInfo() {
        return (UserInfo) ZSReaderSDK.get().readObject(USER_INFO_KEY);
    }

    public static boolean isLoggedIn() {
        Account current = getAccount();
        return current != null && current.getToken() != null;
    }

    public static boolean isLoggedIn(Context context) {
        return isLoggedIn();
    }

    public static boolean isLogin() {
        return isLoggedIn();
    }

    public static String getAuthToken() {
        return isLoggedIn() ? getAccount().getToken() : null;
    }

    public static String getUserToken() {
        return getAuthToken();
    }

    public static String getUserId() {
        Account current = getAccount();
        if (current == null || current.getUser() == null) {
            return "";
        }
        return current.getUser().getId();
    }

    public static String getUserId(Context context) {
        return getUserId();
    }

    public static boolean isCurrentUser(String userId) {
        return isLoggedIn() && userId != null && userId.equals(getUserId());
    }

    /**
     * Makes the sign-in library's user the app's session and tells the screens (LoginEvent).
     */
    public static void login(UserInfoLite info) {
        Account signedIn = new Account();
        signedIn.setToken(info.getTicket());
        User user = new User();
        user.setId(info.getUuid());
        user.setNickname(info.getNickname());
        user.setAvatar(info.getAvatar());
        if ("1".equals(info.getSex())) {
            user.setGender("male");
        } else if ("2".equals(info.getSex())) {
            user.setGender("female");
        }
        signedIn.setUser(user);
        saveAccount(signedIn);
        EventBus.getInstance().post(new LoginEvent(signedIn));
    }

    private static synchronized void saveAccount(Account newAccount) {
        account = newAccount;
        ZSReaderSDK.get().saveObject(newAccount, ACCOUNT_KEY);
    }

    /**
     * Ends the session with the sign-in library, then forgets it here at once, whatever the
     * library answers.
     */
    public static void logout() {
        String token = getAuthToken();
        if (token != null) {
            try {
                LoginSDK.getInstance().logout(token, new LogoutCallback(ZSReaderSDK.getApp()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        clearLogin();
    }

    public static void logout(Context context) {
        logout();
    }

    /**
     * Forgets the account, the loaded user info and the privileges; posts LogoutEvent when there
     * was a session.
     */
    public static void clearLogin() {
        boolean hadSession;
        synchronized (UserManager.class) {
            hadSession = getAccount() != null;
            account = null;
        }
        ZSReaderSDK.get().saveObject(null, ACCOUNT_KEY);
        ZSReaderSDK.get().saveObject(null, USER_INFO_KEY);
        Context app = ZSReaderSDK.getApp();
        ChapterCache.putBoolean(app, "user_account_monthly", false);
        ChapterCache.putLong(app, "user_account_monthly_time", 0L);
        ChapterCache.putBoolean(app, "is_new_user", false);
        ChapterCache.putLong(app, "new_user_overtime", 0L);
        if (hadSession) {
            EventBus.getInstance().post(new LogoutEvent());
        }
    }

    public static void clearLoginState() {
        clearLogin();
    }

    /**
     * Loads the user's info from the server in the background and keeps the account's nickname,
     * avatar and gender in step with it.
     */
    public static void refreshUserInfo(Context context) {
        final String token = getAuthToken();
        if (token == null) {
            return;
        }
        ThreadPoolHolder.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    UserInfo info = ApiClient.getApiService().getUserInfo(token);
                    Account current = getAccount();
                    if (info == null || !info.isOk() || info.getUser() == null || current == null
                            || current.getUser() == null || !token.equals(current.getToken())) {
                        return;
                    }
                    User user = current.getUser();
                    User fresh = info.getUser();
                    user.setNickname(fresh.getNickname());
                    user.setAvatar(fresh.getAvatar());
                    user.setGender(fresh.getGender());
                    saveAccount(current);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Asks the server for the account's balance and stores the monthly and new-user privileges
     * it reports (the flags and their expiry times, in seconds).
     */
    public static void refreshStatus() {
        final String token = getAuthToken();
        if (token == null) {
            return;
        }
        ThreadPoolHolder.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    PayBalance balance = ApiClient.getApiService().getPayBalance(token, false);
                    if (balance == null || !balance.isOk()) {
                        return;
                    }
                    Context app = ZSReaderSDK.getApp();
                    ChapterCache.putBoolean(app, "is_new_user", balance.isNewUser());
                    ChapterCache.putLong(app, "new_user_overtime", balance.getTime());
                    ChapterCache.putBoolean(app, "user_account_monthly", balance.isMonthly());
                    ChapterCache.putLong(app, "user_account_monthly_time", balance.getMonthly());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // ---- privileges (as the server last reported them; see refreshStatus) ----

    private static boolean isActive(Context context, String flagKey, String expiryKey) {
        return ChapterCache.getBoolean(context, flagKey, false)
                && System.currentTimeMillis() / 1000L < ChapterCache.getLong(context, expiryKey, 0L);
    }

    /**
     * A monthly (VIP) subscription that has not expired: its chapter keys are the monthly ones.
     */
    public static boolean isVipUser(Context context) {
        return isActive(context, "user_account_monthly", "user_account_monthly_time");
    }

    public static boolean canUseMonthlyKey(Context context) {
        return isVipUser(context);
    }

    public static boolean isOnlineReadable(Context context) {
        return isVipUser(context);
    }

    /**
     * The new-user privilege that has not expired: its chapter keys are kept apart.
     */
    public static boolean isVoucherMode(Context context) {
        return isActive(context, "is_new_user", "new_user_overtime");
    }

    public static boolean useUserKeyStore(Context context) {
        return isVoucherMode(context);
    }

    /**
     * "currentDay" when the monthly subscription ends within a day, "threeDay" within three days,
     * otherwise null.
     */
    public static String getVipExpireState() {
        if (!isVipUser(ZSReaderSDK.getApp())) {
            return null;
        }
        long left = ChapterCache.getLong(ZSReaderSDK.getApp(), "user_account_monthly_time", 0L)
                - System.currentTimeMillis() / 1000L;
        if (left <= 24 * 3600L) {
            return "currentDay";
        }
        if (left <= 3 * 24 * 3600L) {
            return "threeDay";
        }
        return null;
    }

    public static boolean isShelfFull() {
        return BookReadRecord.getAll().size() >= SHELF_LIMIT;
    }

    // ---- analytics and reports ----

    /**
     * An analytics event with its parameters; the user (or session) id goes along as "userId".
     */
    public static void trackEvent(String eventId, String userId, String label, HashMap<String, String> params) {
        Map<String, String> values = new HashMap<>();
        if (params != null) {
            values.putAll(params);
        }
        values.put("userId", userId);
        if (label != null) {
            values.put("label", label);
        }
        MobclickAgent.onEvent(ZSReaderSDK.getApp(), eventId, values);
    }

    public static void recordEvent(String eventId, String userId, String label, HashMap<String, String> params) {
        trackEvent(eventId, userId, label, params);
    }

    public static void logEvent(String eventId, String userId, String label, HashMap<String, String> params) {
        trackEvent(eventId, userId, label, params);
    }

    public static void signRequest(String eventId, String userId, String label, HashMap<String, String> params) {
        trackEvent(eventId, userId, label, params);
    }

    public static void reportLogin(Context context) {
        MobclickAgent.onEvent(context, "user_login", getUserId());
    }

    /**
     * The id of the current app session; a new one starts after a session end is reported.
     */
    public static synchronized String getSessionId() {
        if (sessionId == null) {
            sessionId = UUID.randomUUID().toString();
        }
        return sessionId;
    }

    /**
     * Reports a session start ("1") or end ("2") to the server in the background.
     */
    public static void reportSession(final String type, final String session, String label, HashMap<String, String> params) {
        final Map<String, String> values = params != null ? new HashMap<>(params) : new HashMap<String, String>();
        final String userId = getUserId();
        if ("2".equals(type)) {
            synchronized (UserManager.class) {
                if (session != null && session.equals(sessionId)) {
                    sessionId = null;
                }
            }
        }
        ThreadPoolHolder.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ApiClient.getApiService().reportSession(type, session, userId, values);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reports a user action in the background, only while the online switch
     * "new_user_action_switch" has turned user-action reports on.
     */
    public static void reportUserAction(UserActionBean.OperateType type) {
        if (!ZSReaderSDK.openUserAction) {
            return;
        }
        final String token = getAuthToken();
        final String action = type.name();
        ThreadPoolHolder.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ApiClient.getApiService().reportUserAction(token, action);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void recordUserAction(UserActionBean.OperateType type) {
        reportUserAction(type);
    }

    /**
     * The simple name of the screen on top, as the page of a guide event.
     */
    public static String getPageTag() {
        Activity top = ToastUtil.getInstance().getTopActivity();
        return top != null ? top.getClass().getSimpleName() : "";
    }

    /**
     * Tells the server that the user finished a welfare task (e.g. "mg-dayShare").
     */
    public static void saveTaskState(String token, String action) {
        try {
            ApiClient.getApiService().completeTask(token, action);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports a shared book link for the signed-in user; runs on the caller's (background) thread.
     */
    public static void submitShare(String url, String source) {
        try {
            ApiClient.getApiService().submitShare(getAuthToken(), url, source);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setSearchCount(Context context, int count) {
        ChapterCache.putInt(context, "search_count", count);
    }

    // ---- app identity ----

    private static String metaData(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(name) != null) {
                return String.valueOf(info.metaData.get(name));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Manifest meta-data "UMENG_APPKEY".
     */
    public static String getAppKey(Context context) {
        return metaData(context, "UMENG_APPKEY");
    }

    /**
     * Manifest meta-data "UMENG_CHANNEL".
     */
    public static String getChannel(Context context) {
        return metaData(context, "UMENG_CHANNEL");
    }

    public static String getChannelName(Context context) {
        return getChannel(context);
    }

    public static String getLoginChannel(Context context) {
        return getChannel(context);
    }

    /**
     * Manifest meta-data "PROMOTER_ID".
     */
    public static String getPromoterId(Context context) {
        return metaData(context, "PROMOTER_ID");
    }

    /**
     * The sign-in library knows the app by its device id.
     */
    public static String getLoginAppId(Context context) {
        return getDeviceId(context);
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The system's ANDROID_ID, or an id made once and kept in preferences when there is none.
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id != null && id.length() > 0) {
            return id;
        }
        id = ChapterCache.getString(context, "device_id", "");
        if (id.length() == 0) {
            id = UUID.randomUUID().toString().replace("-", "");
            ChapterCache.putString(context, "device_id", id);
        }
        return id;
    }

    // ---- formatting ----

    /**
     * Up to two decimals, without trailing zeros: 30.0 gives "30", 12.5 gives "12.5".
     */
    public static String formatPrice(float price) {
        return new DecimalFormat("0.##").format(price);
    }

    public static String formatNumber(String number) {
        try {
            return formatPrice(Float.parseFloat(number));
        } catch (Exception e) {
            return number;
        }
    }

    public static String formatScore(float score) {
        return String.format(Locale.US, "%.1f", score);
    }

    /**
     * The text with every occurrence of the given words in red.
     */
    public static Spanned highlight(String text, String[] words) {
        SpannableString result = new SpannableString(text);
        for (String word : words) {
            if (word == null || word.length() == 0) {
                continue;
            }
            for (int i = text.indexOf(word); i >= 0; i = text.indexOf(word, i + word.length())) {
                result.setSpan(new ForegroundColorSpan(Color.RED), i, i + word.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return result;
    }

    /**
     * URL-encodes (UTF-8); also the file name a chapter or image link is cached under.
     */
    public static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The link a cache file name stands for (the reverse of encode).
     */
    public static String convert(String fileName) {
        try {
            return URLDecoder.decode(fileName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getKeyFromLink(String link) {
        return encode(link);
    }

    public static String hashUrl(String url) {
        return encode(url);
    }

    public static String toFileName(String link) {
        return encode(link);
    }

    // ---- device and UI ----

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    public static boolean isNightMode(Context context) {
        return ChapterCache.getBoolean(context, "night_mode", false);
    }

    public static void showKeyboard(Context context, View view) {
        view.requestFocus();
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getTitleBarHeight(Context context) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
            return TypedValue.complexToDimensionPixelSize(value.data, context.getResources().getDisplayMetrics());
        }
        return 0;
    }

    /**
     * Another screen is on top, so a dialog for the named one would not be seen.
     */
    public static boolean shouldSkipUpdateDialog(Activity activity, String screenName) {
        Activity top = ToastUtil.getInstance().getTopActivity();
        return top != null && !top.getClass().getSimpleName().equals(screenName);
    }

    public static long getFreeSpace(File dir) {
        return dir.getFreeSpace();
    }

    public static long getTotalSpace(File dir) {
        return dir.getTotalSpace();
    }

    public static String getPhoneSpaceText(Context context, File dir) {
        return "剩余" + Formatter.formatFileSize(context, getFreeSpace(dir))
                + "/共" + Formatter.formatFileSize(context, getTotalSpace(dir));
    }

    // ---- tasks and downloads ----

    public static boolean isTaskDone(AsyncTask<?, ?, ?> task) {
        return task == null || task.getStatus() == AsyncTask.Status.FINISHED;
    }

    public static boolean isRunning(AsyncTask<?, ?, ?> task) {
        return task != null && task.getStatus() == AsyncTask.Status.RUNNING;
    }

    /**
     * 2 (downloading) while ChapterDownloader fetches the book's chapters, 1 (waiting) while the
     * book has a download list saved by the comic downloader, else 0.
     */
    public static int getDownloadStatus(String bookId) {
        if (ChapterDownloader.isDownloading(bookId)) {
            return 2;
        }
        DownStateDao.ensureTable();
        Cursor cursor = DatabaseManager.getInstance().query("DownStateInfo", null, "bookId=?", new String[]{bookId}, null, null, null, null);
        try {
            return cursor.moveToFirst() ? 1 : 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * Remembers which source mode (5, 9, 10) the book is read in.
     */
    public static void saveBookMode(String bookId, int mode) {
        ChapterCache.putInt(ZSReaderSDK.getApp(), "book_mode_" + bookId, mode);
    }

    /**
     * Downloads chapters of a shelf book or of the book open in the reader into the chapter cache
     * in the background (see ChapterDownloader), from index start + offset, at most count of them;
     * the chapter list is the table of contents the reader cached for the book.
     */
    public static void cacheChapters(Context context, String token, String bookId, int start, int offset, int count) {
        String tocId = ChapterDownloader.tocIdOf(bookId);
        Toc toc = tocId == null ? null : (Toc) ChapterCache.get(bookId, tocId, "newtoc");
        if (toc == null || toc.getChapters() == null) {
            return;
        }
        ZSReaderSDK.get().getDlChapterLinksMap().put(bookId, toc.getChapters());
        new ChapterDownloader(context).download(bookId, start + offset, start + offset + count - 1);
    }

    public static void cacheChaptersAsync(Context context, String token, String bookId, int start, int offset, int count) {
        cacheChapters(context, token, bookId, start, offset, count);
    }

    /**
     * Opens the comic purchase sheet for the locked chapters (1-based numbers) to be bought and
     * then downloaded; freeCount of the chosen chapters need no purchase.
     */
    public static void downloadChapters(Context context, String bookId, String tocId, String whereFrom,
                                        List<String> chapters, int freeCount) {
        StringBuilder orders = new StringBuilder("[");
        for (int i = 0; i < chapters.size(); i++) {
            if (i > 0) {
                orders.append(",");
            }
            orders.append(chapters.get(i));
        }
        orders.append("]");
        Intent intent = new Intent().setClassName(context, "com.sollalix.zhuishushenqi.reader.cartoon.CartoonBatchBuyActivity");
        intent.putExtra("bookId", bookId);
        intent.putExtra("tocID", tocId);
        intent.putExtra("WhereFrom", whereFrom);
        intent.putExtra("type", true);
        intent.putExtra("orders", orders.toString());
        intent.putExtra("downloadNumber", chapters.size());
        intent.putExtra("freeChapterCount", freeCount);
        context.startActivity(intent);
    }
}
