package base.common.util.prefs;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.View;

import com.sollalix.zhuishushenqi.AppConstants;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.cartoondownload.config.CartoonDownloadConfig;
import com.sollalix.zhuishushenqi.db.BookReadRecord;
import com.sollalix.zhuishushenqi.db.DatabaseManager;
import com.sollalix.zhuishushenqi.db.ReadHistory;
import com.sollalix.zhuishushenqi.db.cartoonDownState.DownStateDao;
import com.sollalix.zhuishushenqi.event.BookAddedEvent;
import com.sollalix.zhuishushenqi.event.BookRemovedEvent;
import com.sollalix.zhuishushenqi.event.EventBus;
import com.sollalix.zhuishushenqi.model.Chapter;
import com.sollalix.zhuishushenqi.model.ChapterLink;
import com.sollalix.zhuishushenqi.model.ChapterRoot;
import com.sollalix.zhuishushenqi.util.BookActionThread;
import com.sollalix.zhuishushenqi.util.JsonUtils;
import com.sollalix.zhuishushenqi.util.UserManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shared helpers: preferences (the default SharedPreferences), text and number helpers, device and
 * view helpers, and the files the readers keep on the external storage dirs of AppConstants:
 * cached chapters and tables of contents (chapterDir/book/toc/key, serialised), the chapter key
 * stores (one serialised map of chapter order to key per book, stored as given) and the read
 * history.
 */
public final class ChapterCache {

    /**
     * Text shown under the comic reader's pages; none when null.
     */
    public static String footerText;

    private static long lastClickTime;

    private ChapterCache() {
    }

    // ---- preferences ----

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean getBoolean(Context context, String key, boolean def) {
        return prefs(context).getBoolean(key, def);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String key, int def) {
        return prefs(context).getInt(key, def);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String key, long def) {
        return prefs(context).getLong(key, def);
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static String getString(Context context, String key, String def) {
        return prefs(context).getString(key, def);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static boolean get(Context context, String key, boolean def) {
        return getBoolean(context, key, def);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        putValue(editor, key, value);
        editor.apply();
    }

    public static void savePreference(Context context, String key, Object value) {
        put(context, key, value);
    }

    /**
     * Puts the value with the editor method of its type; other objects go in as their text.
     */
    public static void putValue(SharedPreferences.Editor editor, String key, Object value) {
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value == null ? null : String.valueOf(value));
        }
    }

    // ---- text and numbers ----

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /**
     * The chapter key is missing, so the chapter still has to be bought.
     */
    public static boolean isUsable(String key) {
        return isEmpty(key);
    }

    public static boolean isBlank(String text) {
        return text == null || text.trim().length() == 0;
    }

    public static int parseInt(String text, int def) {
        try {
            return Integer.parseInt(text);
        } catch (Exception e) {
            return def;
        }
    }

    public static String toLabel(int value) {
        return String.valueOf(value);
    }

    /**
     * Counts from ten thousand on in 万 with one decimal: 12345 gives "1.2万".
     */
    public static String formatCount(int count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        return new DecimalFormat("0.#").format(count / 10000.0) + "万";
    }

    public static String formatWordCount(int count) {
        return formatCount(count);
    }

    public static String getFileNameFromUrl(String url) {
        String path = url;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * 0 for Alipay ("mgalipay"), 1 for WeChat pay ("mgweixinpay"), -1 for any other type.
     */
    public static int getPayTypeIndex(String type) {
        if ("mgalipay".equals(type)) {
            return 0;
        }
        if ("mgweixinpay".equals(type)) {
            return 1;
        }
        return -1;
    }

    /**
     * The source name of a book mode: 5 the mixed source, 9 the app's own (paid) source.
     */
    public static String getSourceName(int mode) {
        switch (mode) {
            case 5:
                return "mix";
            case 9:
                return "zhuishuvip";
            default:
                return "";
        }
    }

    public static boolean hasSourceForMode(int mode) {
        return !isEmpty(getSourceName(mode));
    }

    public static String getSourceForMode(int mode) {
        return getSourceName(mode);
    }

    public static void reverse(ChapterLink[] links) {
        for (int i = 0, j = links.length - 1; i < j; i++, j--) {
            ChapterLink t = links[i];
            links[i] = links[j];
            links[j] = t;
        }
    }

    /**
     * False for a click within half a second of the last one counted.
     */
    public static synchronized boolean canClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < 500L) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    // ---- device and views ----

    public static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= 11;
    }

    public static boolean isTranslucentStatusSupported() {
        return Build.VERSION.SDK_INT >= 19;
    }

    /**
     * From KitKat on the lists leave out the divider above their footer.
     */
    public static boolean shouldDisableFooterDividers() {
        return Build.VERSION.SDK_INT >= 19;
    }

    public static boolean shouldHideFooterDivider() {
        return shouldDisableFooterDividers();
    }

    public static boolean isCompact() {
        return shouldDisableFooterDividers();
    }

    public static boolean isTablet() {
        return shouldDisableFooterDividers();
    }

    /**
     * Lays the content out under the (translucent) status bar.
     */
    public static void setupDecorView(View decorView) {
        if (isTranslucentStatusSupported()) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    public static int dpToPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int[] getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    public static int getScreenWidth(Context context) {
        return getScreenSize(context)[0];
    }

    /**
     * The colour the attribute has in the given theme.
     */
    public static int getThemeColor(Context context, int attr, int themeRes) {
        TypedArray array = new ContextThemeWrapper(context, themeRes).obtainStyledAttributes(new int[]{attr});
        int color = array.getColor(0, 0);
        array.recycle();
        return color;
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * ConnectivityManager's type of the active network (1 is Wi-Fi), -1 without one.
     */
    public static int getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() ? info.getType() : -1;
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager != null ? manager.getActiveNetworkInfo() : null;
    }

    /**
     * A reading packet can be claimed only online.
     */
    public static boolean isPacketReady(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean hasLoginSession(Context context) {
        return UserManager.isLoggedIn();
    }

    public static boolean isAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * A copy of the bitmap cut to the largest circle that fits it.
     */
    public static Bitmap roundBitmap(Bitmap source) {
        if (source == null) {
            return null;
        }
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(result).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return result;
    }

    /**
     * A sideways shake of the red-packet icon.
     */
    public static ObjectAnimator createShakeAnimator(View view) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotation", 0f, -15f, 15f, -10f, 10f, 0f);
        animator.setDuration(800L);
        return animator;
    }

    public static ObjectAnimator createPacketAnimator(View view) {
        return createShakeAnimator(view);
    }

    // ---- files ----

    /**
     * Creates the dir; a path outside the external storage root is taken as under it.
     */
    public static void makeDirs(String path) {
        File dir = path.startsWith(AppConstants.externalRoot) ? new File(path) : new File(AppConstants.externalRoot, path);
        dir.mkdirs();
    }

    /**
     * Deletes the cached chapters and tables of contents of the book with this id.
     */
    public static void deleteFile(String bookId) {
        deleteDirectory(AppConstants.chapterDir + File.separator + bookId);
    }

    public static void deleteDirectory(String path) {
        delete(new File(path));
    }

    /**
     * Deletes what the dir holds and keeps the dir; a missing dir throws FileNotFoundException.
     */
    public static void clearDirectory(String path) throws FileNotFoundException {
        File[] children = new File(path).listFiles();
        if (children == null) {
            throw new FileNotFoundException(path);
        }
        for (File child : children) {
            delete(child);
        }
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /**
     * Names of the files in the dir, empty when there is none.
     */
    public static ArrayList<String> listFiles(File dir) {
        String[] names = dir.list();
        ArrayList<String> result = new ArrayList<>();
        if (names != null) {
            result.addAll(Arrays.asList(names));
        }
        return result;
    }

    public static ArrayList<String> listFileNames(File dir) {
        return listFiles(dir);
    }

    public static Object readSerialized(File file) {
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file)) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                String name = desc.getName().replaceFirst("^\\[+L?", "");
                if (!name.matches("[ZBCSIJFD]") && !name.startsWith("java.lang.") && !name.startsWith("java.util.")
                        && !name.startsWith("java.math.") && !name.startsWith("com.sollalix.zhuishushenqi.")) {
                    throw new InvalidClassException(desc.getName(), "class not allowed in cache");
                }
                return super.resolveClass(desc);
            }
        }) {
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static void writeSerialized(File file, Object object) {
        file.getParentFile().mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Page offsets the EPUB engine measured for a chapter, under dir/configKey.
     */
    public static List load(String dir, String configKey) {
        return (List) readSerialized(new File(dir, configKey));
    }

    public static void save(ArrayList pages, String dir, String configKey) {
        writeSerialized(new File(dir, configKey), pages);
    }

    // ---- cached chapters, tables of contents and comic pages ----

    private static File cacheFile(String bookId, String tocId, String key) {
        return new File(AppConstants.chapterDir + File.separator + bookId + File.separator + tocId, key);
    }

    public static void put(String bookId, String tocId, String key, Object value) {
        writeSerialized(cacheFile(bookId, tocId, key), value);
    }

    public static Object get(String bookId, String tocId, String key) {
        return readSerialized(cacheFile(bookId, tocId, key));
    }

    public static void writeCache(String bookId, String tocId, String key, Object value) {
        put(bookId, tocId, key, value);
    }

    public static Object readCache(String bookId, String tocId, String key) {
        return get(bookId, tocId, key);
    }

    public static Object readObject(String bookId, String tocId, String key) {
        return get(bookId, tocId, key);
    }

    public static Object loadCachedObject(String bookId, String tocId, String key) {
        return get(bookId, tocId, key);
    }

    /**
     * The keys (file names) cached for the book under that toc or chapter.
     */
    public static ArrayList<String> listChapters(String bookId, String tocId) {
        return listFiles(new File(AppConstants.chapterDir + File.separator + bookId + File.separator + tocId));
    }

    public static ArrayList<String> listCachedImages(String bookId, String chapterId) {
        return listChapters(bookId, chapterId);
    }

    public static ArrayList<String> loadCachedImages(String bookId, String chapterId) {
        return listChapters(bookId, chapterId);
    }

    public static void saveChapterImages(String bookId, String chapterId, String key, Object images) {
        put(bookId, chapterId, key, images);
    }

    /**
     * The pages of a chapter cached under the key saveChapterImages was given (the hashed url of
     * its image list).
     */
    public static Object loadCachedImages(String bookId, String chapterId, String key) {
        return get(bookId, chapterId, key);
    }

    /**
     * The chapters of a comic book that have a download folder (their indexes, as text).
     */
    public static ArrayList<String> listDownloadedImages(String bookId) {
        return listFiles(new File(CartoonDownloadConfig.ROOT_DIR + bookId));
    }

    public static ArrayList<String> loadDownloadedChapters(String bookId) {
        return listDownloadedImages(bookId);
    }

    public static void clearBookChapters(Context context, String bookId) {
        deleteFile(bookId);
    }

    public static void clearBookCache(Context context, String bookId) {
        clearBookChapters(context, bookId);
    }

    /**
     * The book went onto the local shelf: a signed-in user's shelf on the server takes it too.
     */
    public static void syncBookAdded(Context context, String bookId) {
        postShelfAction(bookId, "add");
    }

    /**
     * The book came off the local shelf: a signed-in user's shelf on the server drops it too, so
     * the next sync keeps it off. The cache stays unless the user asked for it to go.
     */
    public static void syncBookRemoved(Context context, String bookId) {
        postShelfAction(bookId, "remove");
    }

    private static void postShelfAction(String bookId, String type) {
        if (UserManager.isLoggedIn())
            new BookActionThread(bookId, type).start();
    }

    /**
     * The book left 养肥: its record is a plain shelf book again. The cache stays.
     */
    public static void removeFeed(Context context, String bookId) {
        BookReadRecord record = BookReadRecord.getOnShelf(bookId);
        if (record != null && record.isFeeding()) {
            record.setFeeding(false);
            record.save();
        }
    }

    public static void syncFeedRemoved(Context context, String bookId) {
        removeFeed(context, bookId);
    }

    /**
     * The book went onto the shelf: the shelves and the book's detail page hear of it.
     */
    public static void onBookAdded(Context context, String bookId) {
        EventBus.getInstance().post(new BookAddedEvent(bookId, true));
    }

    public static void cacheBook(Context context, String bookId) {
        onBookAdded(context, bookId);
    }

    public static void onBookRemoved(Context context, String bookId) {
        EventBus.getInstance().post(new BookRemovedEvent(bookId));
    }

    /**
     * The download lists the comic downloader saved (table DownStateInfo: book id and its tasks as
     * JSON), by book.
     */
    public static <T> Map<String, List<T>> loadDownloadStates(Class<T> taskType) {
        Map<String, List<T>> result = new HashMap<>();
        DownStateDao.ensureTable();
        Cursor cursor = DatabaseManager.getInstance().query("DownStateInfo", null, null, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                String bookId = cursor.getString(cursor.getColumnIndex("bookId"));
                List<T> tasks = JsonUtils.parseList(cursor.getString(cursor.getColumnIndex("jsonModel")), taskType);
                if (bookId != null && tasks != null) {
                    result.put(bookId, tasks);
                }
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    /**
     * A chapter of a local text file: its links hold where each chapter starts (a character
     * offset into the text), and it runs to where the next one starts.
     */
    public static ChapterRoot readLocalChapter(String path, ChapterLink[] links, int index) throws Exception {
        String text = readText(new File(path));
        int start = Integer.parseInt(links[index].getLink());
        int end = index + 1 < links.length ? Integer.parseInt(links[index + 1].getLink()) : text.length();
        Chapter chapter = new Chapter();
        chapter.setTitle(links[index].getTitle());
        chapter.setBody(text.substring(start, end));
        ChapterRoot root = new ChapterRoot();
        root.setChapter(chapter);
        return root;
    }

    /**
     * UTF-8 when the bytes are valid UTF-8, else GBK (the usual encoding of Chinese text files).
     */
    private static String readText(File file) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
        }
        byte[] data = bytes.toByteArray();
        try {
            return Charset.forName("UTF-8").newDecoder().decode(java.nio.ByteBuffer.wrap(data)).toString();
        } catch (java.nio.charset.CharacterCodingException e) {
            return new String(data, "GBK");
        }
    }

    // ---- read history ----

    public static boolean hasReadHistory(String bookId) {
        return ReadHistory.HistoryStore.find(bookId) != null;
    }

    public static boolean hasLocalRecord(String bookId) {
        return hasReadHistory(bookId);
    }

    public static void addReadHistory(String bookId, String title, String cover, String unused, String author,
                                      String chapterTitle, int chapterIndex, int charIndex, String readTime, int stamp) {
        ReadHistory.HistoryStore.save(new ReadHistory.ReadHistoryInfo(bookId, title, cover, author, chapterIndex, readTime));
    }

    public static void saveChapterRecord(String bookId, String title, String cover, String unused, String author,
                                         String chapterTitle, int chapterIndex, int charIndex, String readTime, int stamp) {
        addReadHistory(bookId, title, cover, unused, author, chapterTitle, chapterIndex, charIndex, readTime, stamp);
    }

    /**
     * Moves the book's history entry to the given chapter and time.
     */
    public static void recordChapterRead(String bookId, String unused, int chapterIndex, int charIndex,
                                         String readTime, String chapterTitle, int stamp) {
        ReadHistory.ReadHistoryInfo old = ReadHistory.HistoryStore.find(bookId);
        if (old == null) {
            return;
        }
        ReadHistory.HistoryStore.save(new ReadHistory.ReadHistoryInfo(bookId, old.getBook_Name(),
                old.getBook_Cover_Url(), old.getBook_Author(), chapterIndex, readTime));
    }

    // ---- chapter key stores ----

    /**
     * The keys stored for the book in the dir (chapter order to key), null when none are.
     */
    @SuppressWarnings("unchecked")
    private static HashMap<Integer, String> loadKeys(String dir, String bookId) {
        return (HashMap<Integer, String>) readSerialized(new File(dir, bookId));
    }

    public static void saveChapterKeys(Map<Integer, String> keys, String dir, String bookId) {
        writeSerialized(new File(dir, bookId), new HashMap<>(keys));
    }

    /** Keys of chapters bought one by one (the default store). */
    public static HashMap<Integer, String> getChapterKeys(String bookId) {
        return loadKeys(AppConstants.dianZiShuKeyDir, bookId);
    }

    public static HashMap<Integer, String> loadChapterKeys(String bookId) {
        return getChapterKeys(bookId);
    }

    public static HashMap<Integer, String> getPurchasedChapters(String bookId) {
        return getChapterKeys(bookId);
    }

    public static HashMap<Integer, String> loadChapterKeysFromPrefs(String bookId) {
        return getChapterKeys(bookId);
    }

    public static void saveChapterKeys(String bookId, Map<Integer, String> keys) {
        saveChapterKeys(keys, AppConstants.dianZiShuKeyDir, bookId);
    }

    public static void saveChapterKeysToPrefs(String bookId, Map<Integer, String> keys) {
        saveChapterKeys(bookId, keys);
    }

    /** Keys given under a monthly subscription or for a monthly book. */
    public static HashMap<Integer, String> getMonthlyChapterKeys(String bookId) {
        return loadKeys(AppConstants.monthChapteysDir, bookId);
    }

    public static HashMap<Integer, String> loadMonthlyChapterKeys(String bookId) {
        return getMonthlyChapterKeys(bookId);
    }

    public static HashMap<Integer, String> loadChapterKeysFromDb(String bookId) {
        return getMonthlyChapterKeys(bookId);
    }

    public static void saveMonthlyChapterKeys(String bookId, Map<Integer, String> keys) {
        saveChapterKeys(keys, AppConstants.monthChapteysDir, bookId);
    }

    public static void saveChapterKeysToDb(String bookId, Map<Integer, String> keys) {
        saveMonthlyChapterKeys(bookId, keys);
    }

    /** Keys given under the new-user privilege. */
    public static HashMap<Integer, String> loadVoucherChapterKeys(String bookId) {
        return loadKeys(AppConstants.newUserDir, bookId);
    }

    public static HashMap<Integer, String> loadUserChapterKeys(String bookId) {
        return loadVoucherChapterKeys(bookId);
    }

    public static void saveVoucherChapterKeys(String bookId, Map<Integer, String> keys) {
        saveChapterKeys(keys, AppConstants.newUserDir, bookId);
    }

    public static void saveUserChapterKeys(String bookId, Map<Integer, String> keys) {
        saveVoucherChapterKeys(bookId, keys);
    }

    /** EPUB books readable by VIP members only. */
    public static HashMap<Integer, String> loadVipChapterKeys(String bookId) {
        return loadKeys(AppConstants.monthEpubDir, bookId);
    }

    public static void saveVipChapterKeys(String bookId, Map<Integer, String> keys) {
        saveChapterKeys(keys, AppConstants.monthEpubDir, bookId);
    }

    /** Other EPUB books. */
    public static HashMap<Integer, String> loadNormalChapterKeys(String bookId) {
        return loadKeys(AppConstants.epubChapteysDir, bookId);
    }

    public static void saveNormalChapterKeys(String bookId, Map<Integer, String> keys) {
        saveChapterKeys(keys, AppConstants.epubChapteysDir, bookId);
    }
}
