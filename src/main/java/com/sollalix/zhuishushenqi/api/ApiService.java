package com.sollalix.zhuishushenqi.api;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.api.a.ChapterUrls;
import com.sollalix.zhuishushenqi.httputils.ThreadPoolHolder;
import com.sollalix.zhuishushenqi.interfaceutil.ResponseCallback;
import com.sollalix.zhuishushenqi.model.AliPayOrder;
import com.sollalix.zhuishushenqi.model.BatchPayPriceResponse;
import com.sollalix.zhuishushenqi.model.BatchPayResponse;
import com.sollalix.zhuishushenqi.model.BatchResponse;
import com.sollalix.zhuishushenqi.model.BookGenderRecommend;
import com.sollalix.zhuishushenqi.model.BookInfo;
import com.sollalix.zhuishushenqi.model.BookPriceInfo;
import com.sollalix.zhuishushenqi.model.BookUpdate;
import com.sollalix.zhuishushenqi.model.BoughtChapterKeys;
import com.sollalix.zhuishushenqi.model.ChapterRoot;
import com.sollalix.zhuishushenqi.model.CommentDetail;
import com.sollalix.zhuishushenqi.model.FontList;
import com.sollalix.zhuishushenqi.model.NewBookHelpQuestonBean;
import com.sollalix.zhuishushenqi.model.NewUserResult;
import com.sollalix.zhuishushenqi.model.PayBalance;
import com.sollalix.zhuishushenqi.model.PostCommentResult;
import com.sollalix.zhuishushenqi.model.PromotionInfo;
import com.sollalix.zhuishushenqi.model.ReadPacketResult;
import com.sollalix.zhuishushenqi.model.RecommendBookRoot;
import com.sollalix.zhuishushenqi.model.RecommendUserPreference;
import com.sollalix.zhuishushenqi.model.RelateBookRoot;
import com.sollalix.zhuishushenqi.model.ResultStatus;
import com.sollalix.zhuishushenqi.model.SearchHotWords;
import com.sollalix.zhuishushenqi.model.SearchListModel;
import com.sollalix.zhuishushenqi.model.SearchResultRoot;
import com.sollalix.zhuishushenqi.model.ShelfSyncResult;
import com.sollalix.zhuishushenqi.model.Toc;
import com.sollalix.zhuishushenqi.model.TocSourceRoot;
import com.sollalix.zhuishushenqi.model.UGCBookDetail;
import com.sollalix.zhuishushenqi.model.UpdateMessage;
import com.sollalix.zhuishushenqi.model.UserAdminRoot;
import com.sollalix.zhuishushenqi.model.UserAttribute;
import com.sollalix.zhuishushenqi.model.UserInfo;
import com.sollalix.zhuishushenqi.model.UserVipInfo;
import com.sollalix.zhuishushenqi.util.UserManager;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The book server's API. Every call is synchronous (callers run it in a background task), asks
 * RootUrls' host (chapters: ChapterUrls' host) and parses the JSON answer with Gson into the
 * model; a network failure, a non-2xx status or an unreadable answer throws IOException. The
 * methods that take a ResponseCallback run the call in the background and report on the main
 * thread.
 */
public class ApiService {
    private static final String DEFAULT_ROOT = "http://api.bookhost.example";
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();
    private static final Gson GSON = new Gson();

    /** Images (covers, avatars) are this plus the path the models carry. */
    public static String IMG_BASE_URL = imageBase();
    public static String IMAGE_BASE_URL = IMG_BASE_URL;

    public ApiService() {
    }

    public static String getBaseUrl() {
        return ZSReaderSDK.getApp() != null ? RootUrls.getRootUrl() : DEFAULT_ROOT;
    }

    private static String imageBase() {
        return getBaseUrl() + "/img";
    }

    public static void onRootUrlChanged() {
        IMG_BASE_URL = imageBase();
        IMAGE_BASE_URL = IMG_BASE_URL;
    }

    public static void onChapterUrlChanged() {
    }

    // --- start path ---
    public RecommendUserPreference getRecommendUserPreference() throws IOException {
        return get(RecommendUserPreference.class, "/user/recommend-preference");
    }

    /** Books for the liked categories of a gender; {@code majorCates} joined with "|". */
    public BookGenderRecommend getUserPreferenceBooks(String gender, String majorCates) throws IOException {
        return get(BookGenderRecommend.class, "/user/preference-books", "gender", gender, "cats", majorCates);
    }

    public HashMap<String, Object> getOnlineParams() throws IOException {
        return get(new TypeToken<HashMap<String, Object>>() {}.getType(), "/online-params", "platform", "android");
    }

    /** type "1" starts a session, "2" ends it; params go along as form fields. */
    public ResultStatus reportSession(String type, String sessionId, String userId, Map<String, String> params) throws IOException {
        List<Object> form = new ArrayList<Object>(Arrays.asList("type", type, "sessionId", sessionId, "userId", userId));
        for (Map.Entry<String, String> e : params.entrySet()) {
            form.add(e.getKey());
            form.add(e.getValue());
        }
        return post(ResultStatus.class, "/session/report", form.toArray());
    }

    public ResultStatus reportUserAction(String token, String action) throws IOException {
        return post(ResultStatus.class, "/user/action", "token", token, "action", action);
    }

    // --- shared ---
    public BookInfo getBookInfo(String bookId) throws IOException {
        return get(BookInfo.class, "/book/" + bookId);
    }

    public TocSourceRoot getTocSources(String bookId) throws IOException {
        return get(TocSourceRoot.class, "/toc-sources", "book", bookId);
    }

    public Toc getToc(String tocId) throws IOException {
        return get(Toc.class, "/toc/" + tocId, "view", "chapters");
    }

    /** A chapter from the chapter host; paid chapters carry their text only for a buyer's token. */
    public ChapterRoot getChapter(String link, String token) throws IOException {
        HttpUrl url = HttpUrl.get(ChapterUrls.getChapterUrl()).newBuilder()
                .addPathSegment("chapter").addPathSegment(link).build();
        return get(ChapterRoot.class, url.toString(), "token", token);
    }

    public UserInfo getUserInfo(String token) throws IOException {
        return get(UserInfo.class, "/user/info", "token", token);
    }

    public PayBalance getPayBalance(String token, boolean refresh) throws IOException {
        return get(PayBalance.class, "/user/balance", "token", token, "refresh", refresh);
    }

    /** The chapter counts offered for batch buying, each with its discount factor. */
    public BatchResponse getBatchList() throws IOException {
        return get(BatchResponse.class, "/batch/levels");
    }

    // --- posts (comments) ---
    public PostCommentResult postComment(String postId, String token, String content, String sourceId) throws IOException {
        return post(PostCommentResult.class, "/post/" + postId + "/comment", "token", token, "content", content, "source", sourceId);
    }

    public PostCommentResult postReply(String postId, String token, String content, String commentId, String sourceId) throws IOException {
        return post(PostCommentResult.class, "/post/" + postId + "/comment", "token", token, "content", content,
                "replyTo", commentId, "source", sourceId);
    }

    public CommentDetail getCommentDetail(String postId, String commentId) throws IOException {
        return get(CommentDetail.class, "/post/" + postId + "/comment/" + commentId);
    }

    // --- pay ---
    public AliPayOrder createAliPayOrder(String token, String userId, String planId) throws IOException {
        return post(AliPayOrder.class, "/charge/alipay-order", "token", token, "userId", userId, "productId", planId);
    }

    // --- book help ---
    public NewBookHelpQuestonBean searchBookHelps(String type, String keyword, String token) throws IOException {
        return get(NewBookHelpQuestonBean.class, "/post/help/" + type, "query", keyword, "token", token);
    }

    // --- bookhelp ---
    public NewBookHelpQuestonBean searchBookHelps(String type, String keyword, String token, String next) throws IOException {
        return get(NewBookHelpQuestonBean.class, "/post/help/" + type, "query", keyword, "token", token, "next", next);
    }

    public NewBookHelpQuestonBean getBookHelpQuestions(String token, String type, String next, int limit) throws IOException {
        return get(NewBookHelpQuestonBean.class, "/post/help/questions", "token", token, "type", type, "next", next, "limit", limit);
    }

    public NewBookHelpQuestonBean getMyBookHelpQuestions(String token, String type, String next) throws IOException {
        return get(NewBookHelpQuestonBean.class, "/post/help/my/" + type, "token", token, "next", next);
    }

    public com.sollalix.zhuishushenqi.model.QuestionDetailBean getQuestionDetail(String questionId, String token) throws IOException {
        return get(com.sollalix.zhuishushenqi.model.QuestionDetailBean.class, "/post/help/question/" + questionId, "token", token);
    }

    public com.sollalix.zhuishushenqi.model.NewBookHelpAnswers getQuestionAnswers(String questionId, String token, String sort, String next, int limit) throws IOException {
        return get(com.sollalix.zhuishushenqi.model.NewBookHelpAnswers.class, "/post/help/question/" + questionId + "/answers",
                "token", token, "sort", sort, "next", next, "limit", limit);
    }

    public com.sollalix.zhuishushenqi.model.AttentionResult followQuestion(String token, String questionId) throws IOException {
        return post(com.sollalix.zhuishushenqi.model.AttentionResult.class, "/post/help/question/" + questionId + "/follow", "token", token);
    }

    public com.sollalix.zhuishushenqi.model.AttentionResult unfollowQuestion(String token, String questionId) throws IOException {
        return post(com.sollalix.zhuishushenqi.model.AttentionResult.class, "/post/help/question/" + questionId + "/unfollow", "token", token);
    }

    public com.sollalix.zhuishushenqi.model.DeleteResult deleteQuestion(String token, String questionId) throws IOException {
        return post(com.sollalix.zhuishushenqi.model.DeleteResult.class, "/post/help/question/" + questionId + "/delete", "token", token);
    }

    public com.sollalix.zhuishushenqi.model.DeleteResult deleteOwnQuestion(String token, String questionId) throws IOException {
        return post(com.sollalix.zhuishushenqi.model.DeleteResult.class, "/post/help/question/" + questionId + "/delete-own", "token", token);
    }

    public com.sollalix.zhuishushenqi.model.TokenCode reportQuestion(String token, String questionId, String reason) throws IOException {
        return post(com.sollalix.zhuishushenqi.model.TokenCode.class, "/post/help/question/" + questionId + "/report", "token", token, "reason", reason);
    }

    /** A new answer, or a new text for the user's own answer when answerId is given. */
    public com.sollalix.zhuishushenqi.model.TokenCode postAnswer(String token, String questionId, String content, String answerId) throws IOException {
        return post(com.sollalix.zhuishushenqi.model.TokenCode.class, "/post/help/question/" + questionId + "/answer", "token", token, "content", content, "answerId", answerId);
    }

    /** tags: the tag ids joined with ",". */
    public com.sollalix.zhuishushenqi.model.TokenCode postQuestion(String token, String title, String tags) throws IOException {
        return post(com.sollalix.zhuishushenqi.model.TokenCode.class, "/post/help/question", "token", token, "title", title, "tags", tags);
    }

    public com.sollalix.zhuishushenqi.model.QuestionTag getQuestionTags() throws IOException {
        return get(com.sollalix.zhuishushenqi.model.QuestionTag.class, "/post/help/tags");
    }

    // --- home ---
    /** The latest app release, judged against this app's version code. */
    public UpdateMessage checkUpdate(String userId, String deviceId) throws IOException {
        int versionCode = 0;
        try {
            versionCode = ZSReaderSDK.getApp().getPackageManager().getPackageInfo(ZSReaderSDK.getApp().getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return get(UpdateMessage.class, "/app/update", "userId", userId, "deviceId", deviceId, "versionCode", versionCode);
    }

    public UserAdminRoot getUserAdmin(String token) throws IOException {
        return get(UserAdminRoot.class, "/user/admin", "token", token);
    }

    public UserAttribute getUserAttribute(String token) throws IOException {
        return get(UserAttribute.class, "/user/attribute", "token", token);
    }

    /** One entry per id, in the order of the ids. */
    public List<BookUpdate> getBookUpdates(List<String> bookIds) throws IOException {
        return get(new TypeToken<List<BookUpdate>>() {}.getType(), "/books/updates", "id", String.join(",", bookIds));
    }

    public NewUserResult getNewUserResult(String token) throws IOException {
        return get(NewUserResult.class, "/user/new-user-welfare", "token", token);
    }

    public UserVipInfo getVipInfo(String token) throws IOException {
        return get(UserVipInfo.class, "/user/vip-info", "token", token);
    }

    /** Sends the local shelf's book ids; the answer is the user's shelf on the server after merging. */
    public ShelfSyncResult syncBookShelf(String token, List<String> bookIds) throws IOException {
        return post(ShelfSyncResult.class, "/user/shelf/sync", "token", token, "books", String.join(",", bookIds));
    }

    // --- core-util ---
    /** Marks a welfare task of the user (e.g. "mg-dayShare") as done. */
    public ResultStatus completeTask(String token, String action) throws IOException {
        return post(ResultStatus.class, "/user/task/complete", "token", token, "action", action);
    }

    /** A book link the user shared, with where the share came from. */
    public ResultStatus submitShare(String token, String url, String source) throws IOException {
        return post(ResultStatus.class, "/user/share", "token", token, "url", url, "source", source);
    }

    public UGCBookDetail getUgcBookDetail(String bookListId) throws IOException {
        return get(UGCBookDetail.class, "/ugcbooklist/" + bookListId);
    }

    // --- bookinfo ---
    /** The encrypted keys of the book's chapters the logged-in user bought. */
    public BoughtChapterKeys fetchBoughtKeys(String bookId) throws IOException {
        return get(BoughtChapterKeys.class, "/book/" + bookId + "/bought-keys", "token", UserManager.getUserToken());
    }

    /** The books carrying a tag. */
    public void getTagBooks(String tag, ResponseCallback callback) {
        async(() -> get(SearchResultRoot.class, "/book/by-tags", "tags", tag), callback);
    }

    /** The books related to a book. */
    public void getRelateBooks(String bookId, ResponseCallback callback) {
        async(() -> get(RelateBookRoot.class, "/book/" + bookId + "/recommend"), callback);
    }

    // --- core-ui ---
    /** A book opened on a day (yyyyMMdd) from a channel; the app reports each book once a day. */
    public ResultStatus reportBookClick(String date, String channel, String bookId) throws IOException {
        return post(ResultStatus.class, "/book/click-report", "date", date, "channel", channel, "book", bookId);
    }

    public com.sollalix.zhuishushenqi.model.ChangeGenderRoot changeGender(String token, String gender) throws IOException {
        return post(com.sollalix.zhuishushenqi.model.ChangeGenderRoot.class, "/user/change-gender", "token", token, "gender", gender);
    }

    /** A shelf change ("add" / "remove") of the signed-in user's book. */
    public ResultStatus postBookAction(String bookId, String type) throws IOException {
        return post(ResultStatus.class, "/book/" + bookId + "/action", "type", type,
                "token", com.sollalix.zhuishushenqi.util.UserManager.getAuthToken());
    }

    public ResultStatus queryBook(String bookId, String chapterId) throws IOException {
        return get(ResultStatus.class, "/book/" + bookId + "/query", "chapter", chapterId);
    }

    public ResultStatus addBookRecord(String bookId, String type, String content) throws IOException {
        return post(ResultStatus.class, "/book/" + bookId + "/record", "type", type, "content", content);
    }

    public ResultStatus submitBookContent(String token, String bookId, String content) throws IOException {
        return post(ResultStatus.class, "/book/" + bookId + "/content", "token", token, "content", content);
    }

    public ResultStatus updateBook(String token, String bookId, String chapterId, String content) throws IOException {
        return post(ResultStatus.class, "/book/" + bookId + "/content", "token", token, "chapter", chapterId, "content", content);
    }

    // --- reader ---
    /** The table of contents merged from the book's sources (book mode 5). */
    public Toc getMixToc(String bookId) throws IOException {
        return get(Toc.class, "/mix-toc/" + bookId);
    }

    public BookPriceInfo getBookPrice(String bookId) throws IOException {
        return get(BookPriceInfo.class, "/book/" + bookId + "/price-info");
    }

    /** The price of count chapters from the chapter of order start on (the bought ones left out). */
    public BatchPayPriceResponse getBatchPrice(String token, String bookId, String tocId, String start, String count) throws IOException {
        return get(BatchPayPriceResponse.class, "/batch/price", "token", token, "book", bookId, "toc", tocId, "start", start, "count", count);
    }

    /** Buys the chapters with the balance (vouchers first where the book takes them). */
    public BatchPayResponse payBatchCurrency(String token, String bookId, String tocId, String start, String count) throws IOException {
        return post(BatchPayResponse.class, "/batch/pay/currency", "token", token, "book", bookId, "toc", tocId, "start", start, "count", count);
    }

    /** Takes the chapters under the new-user offer, without paying. */
    public BatchPayResponse payBatchVoucher(String token, String bookId, String tocId, String start, String count) throws IOException {
        return post(BatchPayResponse.class, "/batch/pay/voucher", "token", token, "book", bookId, "toc", tocId, "start", start, "count", count);
    }

    /** Claims the reading reward for the time read between start and end (epoch seconds). */
    public ReadPacketResult claimReadPacket(String token, String packetId, String bookId, String end, String start, String seconds) throws IOException {
        return post(ReadPacketResult.class, "/packet/read", "token", token, "packet", packetId, "book", bookId, "end", end, "start", start, "seconds", seconds);
    }

    public ResultStatus sendReaderFeedback(String token, String bookId, String chapterLink, String text) throws IOException {
        return post(ResultStatus.class, "/reader/feedback", "token", token, "book", bookId, "chapter", chapterLink, "text", text);
    }

    public RecommendBookRoot getRecommendBooks(String bookId) throws IOException {
        return get(RecommendBookRoot.class, "/book/" + bookId + "/recommend");
    }

    /** The fonts the reader can download: names and file paths on the server. */
    public FontList getFonts() throws IOException {
        return get(FontList.class, "/fonts");
    }

    // --- user ---
    public com.sollalix.zhuishushenqi.model.ChargeTypes getChargeTypes(String token) throws IOException {
        return get(com.sollalix.zhuishushenqi.model.ChargeTypes.class, "/charge/types", "token", token);
    }

    /** ok once the order is paid; else code NOT_PAID or NO_ORDER. */
    public com.sollalix.zhuishushenqi.model.DeleteResult checkOrder(String orderId, String token) throws IOException {
        return get(com.sollalix.zhuishushenqi.model.DeleteResult.class, "/charge/order-check", "orderId", orderId, "token", token);
    }

    public com.sollalix.zhuishushenqi.model.MonthChargePlans getMonthlyPlans(String token) throws IOException {
        return get(com.sollalix.zhuishushenqi.model.MonthChargePlans.class, "/charge/monthly-plans", "token", token);
    }

    /** type "charge" or "consume". */
    public com.sollalix.zhuishushenqi.model.PayRecordRoot getPayRecords(String token, String type) throws IOException {
        return get(com.sollalix.zhuishushenqi.model.PayRecordRoot.class, "/user/" + type + "-records", "token", token);
    }

    /** type "usable", "used" or "expired". */
    public com.sollalix.zhuishushenqi.model.VoucherList getVouchers(String token, String type) throws IOException {
        return get(com.sollalix.zhuishushenqi.model.VoucherList.class, "/user/vouchers", "token", token, "type", type);
    }

    /** null when the server can't be reached (the callers show a network message then). */
    public com.sollalix.zhuishushenqi.model.ConvertTicketDate convertCode(String token, String userId, String code, String platform) {
        try {
            return post(com.sollalix.zhuishushenqi.model.ConvertTicketDate.class, "/user/convert-code", "token", token,
                    "userId", userId, "code", code, "platform", platform);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void getBindInfo(String token, ResponseCallback callback) {
        async(() -> get(com.sollalix.zhuishushenqi.model.BindLoginEntry.class, "/user/bind-info", "token", token), callback);
    }

    /** A code for the phone (type "bind": to bind it to the token's account). */
    public void sendVerifyCode(String mobile, String type, String token, ResponseCallback callback) {
        async(() -> post(ResultStatus.class, "/user/verify-code", "mobile", mobile, "type", type, "token", token), callback);
    }

    public void sendSmsCode(String mobile) {
        async(() -> post(ResultStatus.class, "/user/sms-code", "mobile", mobile), null);
    }

    public void bindPhone(String token, String mobile, String code, ResponseCallback callback) {
        async(() -> post(com.sollalix.zhuishushenqi.model.BindPhoneResultEntrty.class, "/user/bind-phone", "token", token,
                "mobile", mobile, "code", code), callback);
    }

    public void bindPlatform(String platform, String uid, String credential, String token, ResponseCallback callback) {
        async(() -> post(ResultStatus.class, "/user/bind-platform", "platform", platform, "uid", uid,
                "credential", credential, "token", token), callback);
    }

    public ResultStatus changeNickname(String token, String nickname) throws IOException {
        return post(ResultStatus.class, "/user/change-nickname", "token", token, "nickname", nickname);
    }

    public com.sollalix.zhuishushenqi.model.UGCBookListRoot getUserBookLists(String token) throws IOException {
        return get(com.sollalix.zhuishushenqi.model.UGCBookListRoot.class, "/user/ugc-booklists", "token", token);
    }

    // --- search ---
    /** The hot-word ranking. */
    public SearchHotWords getHotWords() throws IOException {
        return get(SearchHotWords.class, "/search/hot-words");
    }

    /** Books recommended to the user (or to anyone, without a token), each word carrying its book. */
    public SearchHotWords getRecommendWords(String token) throws IOException {
        return get(SearchHotWords.class, "/search/recommend-words", "token", token);
    }

    /** Titles, authors and tags holding the typed text. */
    public SearchHotWords getSearchSuggestions(String query) throws IOException {
        return get(SearchHotWords.class, "/search/suggest", "query", query);
    }

    /** The books matching every word of the query. */
    public SearchResultRoot getSearchResult(String query) throws IOException {
        return get(SearchResultRoot.class, "/search/books", "query", query);
    }

    /** The book lists matching the query, as a SearchListModel. */
    public void searchBooks(String query, ResponseCallback callback) {
        async(() -> get(SearchListModel.class, "/search/book-lists", "query", query), callback);
    }

    /** What a search result's promotion link (a path on the API host) shows. */
    public PromotionInfo getPromotion(String link) throws IOException {
        return get(PromotionInfo.class, link);
    }

    // --- cartoon ---
    /** A comic chapter's page list from the chapter host; a paid one comes encrypted, and only for a token that may read it. */
    public void getCartoonImages(String link, String token, ResponseCallback callback) {
        async(() -> {
            HttpUrl url = HttpUrl.get(ChapterUrls.getChapterUrl()).newBuilder()
                    .addPathSegment("cartoon-chapter").addPathSegment(link).build();
            return get(com.sollalix.zhuishushenqi.model.cartoon.CartoonImages.class, url.toString(), "token", token);
        }, callback);
    }

    /** The keys of the comic's paid chapters the user may read; monthly adds those a VIP reads free. */
    public void getCartoonKeys(String bookId, String token, boolean monthly, ResponseCallback callback) {
        async(() -> get(com.sollalix.zhuishushenqi.model.ComicChapterKeysRoot.class, "/cartoon/" + bookId + "/keys",
                "token", token, "monthly", monthly), callback);
    }

    /** Buys one chapter by its id; type "1" lets vouchers pay first. */
    public void buyCartoonChapter(String token, String bookId, String chapterId, String type, ResponseCallback callback) {
        async(() -> post(com.sollalix.zhuishushenqi.model.PurchaseChapterResult.class, "/cartoon/" + bookId + "/buy-chapter",
                "token", token, "chapter", chapterId, "type", type), callback);
    }

    /** The price of the chapters of the listed orders ("[3,5]"), the bought ones left out. */
    public void getCartoonOrdersPrice(String token, String bookId, String orders, ResponseCallback callback) {
        async(() -> get(BatchPayPriceResponse.class, "/cartoon/" + bookId + "/orders-price", "token", token, "orders", orders), callback);
    }

    /** Buys the chapters of the listed orders ("[3,5]"). */
    public void buyCartoonOrders(String token, String bookId, String tocId, String orders, ResponseCallback callback) {
        async(() -> post(BatchPayResponse.class, "/cartoon/" + bookId + "/buy-orders", "token", token, "toc", tocId,
                "orders", orders), callback);
    }

    public void getToc(String tocId, ResponseCallback callback) {
        async(() -> getToc(tocId), callback);
    }

    public void getBatchPrice(String token, String bookId, String tocId, String start, String count, ResponseCallback callback) {
        async(() -> getBatchPrice(token, bookId, tocId, start, count), callback);
    }

    public void payBatchCurrency(String token, String bookId, String tocId, String start, String count, ResponseCallback callback) {
        async(() -> payBatchCurrency(token, bookId, tocId, start, count), callback);
    }

    // --- epub ---
    public void getTocAsync(String tocId, ResponseCallback callback) {
        async(() -> getToc(tocId), callback);
    }

    public void getPayBalanceAsync(String token, ResponseCallback callback) {
        async(() -> getPayBalance(token, true), callback);
    }

    /** The keys of the EPUB book's paid chapters the user may read, by order (1-based). */
    public void getEpubChapterKeys(String token, String bookId, ResponseCallback callback) {
        async(() -> get(BatchPayResponse.class, "/epub/" + bookId + "/keys", "token", token), callback);
    }

    /**
     * The chapter as the EPUB file the chapter host builds, written to file (replacing it); a paid
     * one only for a token that may read it. The callback gets the file's path.
     */
    public void downloadEpubChapter(String link, String token, java.io.File file, ResponseCallback callback) {
        async(() -> {
            HttpUrl.Builder url = HttpUrl.get(ChapterUrls.getChapterUrl()).newBuilder()
                    .addPathSegment("epub-chapter").addPathSegment(link);
            if (token != null)
                url.addQueryParameter("token", token);
            Request request = new Request.Builder().url(url.build()).build();
            try (Response response = CLIENT.newCall(request).execute()) {
                if (!response.isSuccessful())
                    throw new IOException("HTTP " + response.code() + " " + request.url());
                java.io.File part = new java.io.File(file.getPath() + ".part");
                part.getParentFile().mkdirs();
                try (java.io.OutputStream out = new java.io.FileOutputStream(part)) {
                    out.write(response.body().bytes());
                }
                if (!part.renameTo(file) && !(file.delete() && part.renameTo(file)))
                    throw new IOException("can't write " + file);
            }
            return file.getPath();
        }, callback);
    }

    /** The price of count chapters from the one with chapterId on; all the unbought ones when both are null. */
    public void getEpubBatchPrice(String token, String bookId, String chapterId, String count, ResponseCallback callback) {
        async(() -> get(BatchPayPriceResponse.class, "/epub/" + bookId + "/price", "token", token, "chapter", chapterId,
                "count", count), callback);
    }

    /**
     * Buys count chapters of the toc (the book's, when null) from order start (1-based) on, every
     * one when both are null; monthly takes a monthly book's keys for a VIP without paying.
     */
    public void buyEpubChapters(String token, String bookId, String tocId, String start, String count, boolean monthly,
                                ResponseCallback callback) {
        async(() -> post(BatchPayResponse.class, "/epub/" + bookId + "/buy", "token", token, "toc", tocId, "start", start,
                "count", count, "monthly", monthly), callback);
    }

    /** The reader's report on an EPUB chapter; fails unless the server took it. */
    public void sendEpubFeedback(String token, String bookId, String chapter, String text, ResponseCallback callback) {
        async(() -> {
            ResultStatus status = sendReaderFeedback(token, bookId, chapter, text);
            if (status == null || !status.isOk())
                throw new IOException("feedback refused");
            return status;
        }, callback);
    }

    // --- welfare ---
    public com.sollalix.zhuishushenqi.model.UserWelfare getUserWelfare(String token) throws IOException {
        return get(com.sollalix.zhuishushenqi.model.UserWelfare.class, "/user/welfare", "token", token);
    }

    public com.sollalix.zhuishushenqi.model.SignEntrty getSignEntry(String token) throws IOException {
        return get(com.sollalix.zhuishushenqi.model.SignEntrty.class, "/user/sign/entry", "token", token);
    }

    public com.sollalix.zhuishushenqi.model.UserSignResult userSign(String token, String activityId) throws IOException {
        return post(com.sollalix.zhuishushenqi.model.UserSignResult.class, "/user/sign", "token", token, "activityId", activityId);
    }

    /** Asks whether the missed day (yyyy-MM-dd) may be made up. */
    public com.sollalix.zhuishushenqi.model.ResetSignInfo resetSign(String activityId, String date, String token) throws IOException {
        return post(com.sollalix.zhuishushenqi.model.ResetSignInfo.class, "/user/sign/reset", "activityId", activityId, "date", date, "token", token);
    }

    /** Pays the make-up sign from the balance; the day then counts as signed. */
    public com.sollalix.zhuishushenqi.model.ResetSignInfo payResetSign(String token, String activityId, String date) throws IOException {
        return post(com.sollalix.zhuishushenqi.model.ResetSignInfo.class, "/user/sign/reset/pay", "token", token, "activityId", activityId, "date", date);
    }

    /** Claims the reward of a finished welfare task. */
    public ResultStatus submitTaskInfo(String token, String action) throws IOException {
        return post(ResultStatus.class, "/user/welfare/reward", "token", token, "action", action);
    }

    /** Counts today's share for the daily share task. */
    public ResultStatus shareReward(String token) throws IOException {
        return post(ResultStatus.class, "/user/welfare/day-share", "token", token);
    }

    // --- plumbing ---

    /** GET base + path (or a full URL), with the name/value pairs as query; null values are left out. */
    protected <T> T get(Type type, String path, Object... query) throws IOException {
        HttpUrl.Builder url = url(path).newBuilder();
        for (int i = 0; i + 1 < query.length; i += 2) {
            if (query[i + 1] != null)
                url.addQueryParameter(String.valueOf(query[i]), String.valueOf(query[i + 1]));
        }
        return call(type, new Request.Builder().url(url.build()).build());
    }

    /** POST base + path with the name/value pairs as form fields; null values are left out. */
    protected <T> T post(Type type, String path, Object... form) throws IOException {
        FormBody.Builder body = new FormBody.Builder();
        for (int i = 0; i + 1 < form.length; i += 2) {
            if (form[i + 1] != null)
                body.add(String.valueOf(form[i]), String.valueOf(form[i + 1]));
        }
        return call(type, new Request.Builder().url(url(path)).post(body.build()).build());
    }

    /** Runs the call in the background; the callback hears of it on the main thread. */
    protected <T> void async(Callable<T> call, ResponseCallback callback) {
        ThreadPoolHolder.getExecutor().execute(() -> {
            Object result;
            boolean ok;
            try {
                result = call.call();
                ok = true;
            } catch (Exception e) {
                result = e;
                ok = false;
            }
            Object outcome = result;
            boolean success = ok;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (callback == null)
                    return;
                if (success)
                    callback.onSuccess(outcome);
                else
                    callback.onFailure(outcome);
            });
        });
    }

    private static HttpUrl url(String path) throws IOException {
        HttpUrl url = HttpUrl.parse(path.startsWith("http") ? path : getBaseUrl() + path);
        if (url == null)
            throw new IOException("bad url: " + path);
        return url;
    }

    private static <T> T call(Type type, Request request) throws IOException {
        try (Response response = CLIENT.newCall(request).execute()) {
            if (!response.isSuccessful())
                throw new IOException("HTTP " + response.code() + " " + request.url());
            try {
                return GSON.fromJson(response.body().charStream(), type);
            } catch (JsonParseException e) {
                throw new IOException("unreadable answer from " + request.url(), e);
            }
        }
    }
}
