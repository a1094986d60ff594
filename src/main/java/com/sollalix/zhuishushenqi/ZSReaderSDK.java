/*
 * Holds process-wide state that init sets up: the Application, a single ZSReaderSDK instance and
 * the image loader's configuration. init also registers a lifecycle listener that feeds
 * ToastUtil's activity stack, and the sign-in path reads that stack to pick the screen to open
 * over. Until init runs, get and getApp return null, so the object store, the version lookup and
 * sign-in all need init called first. The object store maps each key to a file of that name in the
 * app's files dir, holding one Java-serialised object.
 */
package com.sollalix.zhuishushenqi;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.cyvenor.loginlib.entity.UserInfoLite;
import com.cyvenor.loginlib.entry.LoginSDK;
import com.cyvenor.loginlib.entry.ThirdPartyAppLoginConfig;
import com.cyvenor.loginlib.outlistener.LoginListener;
import com.facebook.cache.common.SignInCallback;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.sollalix.zhuishushenqi.model.BookInfo;
import com.sollalix.zhuishushenqi.model.NewUserAttribute;
import com.sollalix.zhuishushenqi.model.UserAttribute;
import com.sollalix.zhuishushenqi.model.UserSignResult;
import com.sollalix.zhuishushenqi.util.ToastUtil;
import com.sollalix.zhuishushenqi.util.UserManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

import base.common.util.prefs.ChapterCache;

/**
 * The app's shared state: the Application, the sign-in entry point, the object store (serialised
 * objects under the app's files dir, one file per key) and flags that screens pass each other.
 */
public class ZSReaderSDK {

    /**
     * Plain static flags with no locking. Screens set and read them directly, and they keep their
     * values until the process ends.
     */
    public static boolean mNeedPush;
    public static boolean openUserAction;
    public static boolean fromChargeActivity;
    public static boolean isSendVoucher;
    public static boolean sIsShowingUpdateSendVoucherDialog;
    public static boolean isFromBookShelf;
    public static boolean goToTaskCenter;
    public static boolean isSearchStatus;
    public static float mchargeFee;
    public static String sSendVoucherNum = "";
    public static String mABtestInfo = "";
    public static String bookListID;

    private static Application app;
    private static ZSReaderSDK instance;
    private static UserSignResult.ShareBean shareBean;

    private final String appKey;
    private final String channel;
    private final LoginListenerWrapper loginListenerWrapper = new LoginListenerWrapper();
    private final Map<String, Object> dlChapterLinksMap = new HashMap<>();
    private NewUserAttribute mNewUserAttribute;
    private Object reader;
    private BookInfo bookInfo;
    private String tocMatchBook;
    private int bookMode;

    private ZSReaderSDK(String appKey, String channel) {
        this.appKey = appKey;
        this.channel = channel;
    }

    public static void init(Application application, String appKey, String channel) {
        app = application;
        // Each call builds a new instance, so a second init drops the reader, book and other
        // fields held by the previous one.
        instance = new ZSReaderSDK(appKey, channel);
        // Guarded so that a loader already set up elsewhere is not initialised again.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(application));
        }
        application.registerActivityLifecycleCallbacks(new ActivityStackKeeper());
    }

    public static Application getApp() {
        return app;
    }

    public static ZSReaderSDK get() {
        return instance;
    }

    /**
     * Taken from the app's version name through UserManager, so it needs init first.
     */
    public static String getSDKVersion() {
        return UserManager.getVersionName(app);
    }

    public static void saveShareBean(UserSignResult.ShareBean bean) {
        shareBean = bean;
    }

    public static UserSignResult.ShareBean getShareBean() {
        return shareBean;
    }

    public LoginListenerWrapper getLoginListenerWrapper() {
        return loginListenerWrapper;
    }

    /**
     * Returns null both for a missing file and for any read or class failure, so callers cannot
     * tell an absent key from an unreadable one.
     */
    public Object readObject(String key) {
        File file = new File(app.getFilesDir(), key);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A null object removes the key.
     */
    public void saveObject(Object object, String key) {
        File file = new File(app.getFilesDir(), key);
        if (object == null) {
            // The result of delete is ignored, so deleting a key that was never saved does
            // nothing.
            file.delete();
            return;
        }
        // The object and everything it references must be Serializable. Otherwise writeObject
        // throws, and the catch only prints the stack trace.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public NewUserAttribute getNewUserAttribute() {
        return mNewUserAttribute;
    }

    public void setmNewUserAttribute(NewUserAttribute attribute) {
        this.mNewUserAttribute = attribute;
    }

    /**
     * The reader (reader.Reader) of the book being read, for the purchase and menu screens opened
     * over it; typed by the caller so that this class does not need the reader's.
     */
    @SuppressWarnings("unchecked")
    public <T> T getReader() {
        // The cast is unchecked, so a caller asking for the wrong type gets a ClassCastException
        // where it uses the result, not here.
        return (T) reader;
    }

    public void setReader(Object reader) {
        this.reader = reader;
    }

    public BookInfo getBookInfo() {
        return bookInfo;
    }

    public void setBookInfo(BookInfo bookInfo) {
        this.bookInfo = bookInfo;
    }

    public void setTocMatchBook(String bookId) {
        this.tocMatchBook = bookId;
    }

    public void setBookMode(int bookMode) {
        this.bookMode = bookMode;
    }

    /**
     * The live map is returned, so callers add and remove entries in it directly.
     */
    public Map<String, Object> getDlChapterLinksMap() {
        return dlChapterLinksMap;
    }

    public void saveUserAttribue(UserAttribute attribute) {
        // Goes through saveObject, so a null attribute deletes the saved one.
        saveObject(attribute, "savedObject_userattribute");
    }

    public void saveUserBlockManager(String blockManager) {
        // Kept in ChapterCache rather than in the object store.
        ChapterCache.putString(app, "user_block_manager", blockManager);
    }

    /**
     * Opens the sign-in library over the top activity (or the app when none is alive). A
     * successful sign-in becomes the app's session: see UserManager.login.
     */
    public static class LoginListenerWrapper {

        public void onLogin() {
            // Falls back to the Application when ToastUtil has no top activity.
            Activity top = ToastUtil.getInstance().getTopActivity();
            Context context = top != null ? top : app;
            // Each call passes a new SessionLoginListener and the same three third-party app
            // sign-in options.
            LoginSDK.getInstance().login(context, new SessionLoginListener(), new ThirdPartyAppLoginConfig.Builder()
                    .acceptWeChatLogin().acceptQQLogin().acceptSinaLogin().build());
        }

        /**
         * Each overload opens the same sign-in as onLogin().
         */
        public void onLogin(SignInCallback callback) {
            onLogin();
        }

        public void onLogin(boolean fromReader, SignInCallback callback) {
            onLogin();
        }

        public void onLoginWithCallback(SignInCallback callback) {
            onLogin();
        }
    }

    private static final class SessionLoginListener implements LoginListener {
        @Override
        public void onLogin(UserInfoLite userInfoLite) {
            UserManager.login(userInfoLite);
        }
    }

    /**
     * Keeps ToastUtil's stack of live activities.
     */
    private static final class ActivityStackKeeper implements Application.ActivityLifecycleCallbacks {
        /**
         * Paired with release in onActivityDestroyed, so an activity stays on the stack from its
         * creation until its destruction.
         */
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            ToastUtil.getInstance().add(activity);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            ToastUtil.getInstance().release(activity);
        }

        /**
         * Only creation and destruction change the stack; the other lifecycle stages are left
         * empty.
         */
        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }
}
