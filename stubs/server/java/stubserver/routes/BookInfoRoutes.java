package stubserver.routes;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import stubserver.DataStore;
import stubserver.DataStore.Book;
import stubserver.DataStore.User;
import stubserver.Json;
import stubserver.Reply;
import stubserver.Router;
import stubserver.Routes;

/**
 * The book detail page's calls: price state, the author's books, a tag's books, related books and
 * the keys of the chapters a user bought. Time-limited discounts come from the DataStore
 * (bookinfo.json). Registered before CoreRoutes, whose "/book/{id}" would take
 * "/book/accurate-search".
 */
public final class BookInfoRoutes implements Routes {
    /** The key the app decrypts the bought-keys answer with (the app's CipherUtil scheme). */
    static final String KEYS_SECRET = "YOUR_CHAPTER_KEYS_SECRET";

    @Override
    public void register(Router router, DataStore data) {
        router.get("/book/accurate-search", req -> {
            String author = req.param("author");
            return books(data, book -> book.author.equals(author));
        });
        router.get("/book/by-tags", req -> {
            String tag = req.param("tags");
            return books(data, book -> book.tags != null && Arrays.asList(book.tags).contains(tag));
        });
        router.get("/book/{id}/price-info", req -> {
            Book book = data.book(req.param("id"));
            return book == null ? Reply.status(404, "no book " + req.param("id")) : price(book, data.discount(book));
        });
        router.get("/book/{id}/recommend", req -> {
            Book book = data.book(req.param("id"));
            return book == null ? Reply.status(404, "no book " + req.param("id")) : related(data, book);
        });
        router.get("/book/{id}/bought-keys", req -> {
            Book book = data.book(req.param("id"));
            return book == null ? Reply.status(404, "no book " + req.param("id"))
                    : boughtKeys(data, book, data.userByToken(req.param("token")));
        });
    }

    private interface BookFilter {
        boolean accept(Book book);
    }

    /** {ok, books}: the matching books, most followed first. */
    private static Object books(DataStore data, BookFilter filter) {
        List<Book> found = new ArrayList<>();
        for (Book book : data.books) {
            if (filter.accept(book))
                found.add(book);
        }
        found.sort(Comparator.comparingInt((Book book) -> book.latelyFollower).reversed());
        return Json.obj("ok", true, "books", summaries(found));
    }

    static List<Object> summaries(List<Book> books) {
        List<Object> list = new ArrayList<>();
        for (Book book : books)
            list.add(Json.obj("_id", book.id, "title", book.title, "author", book.author, "cover", book.cover,
                    "contentType", book.contentType, "latelyFollower", book.latelyFollower,
                    "retentionRatio", book.retentionRatio, "allowMonthly", book.allowMonthly));
        return list;
    }

    /** The price of the book's paid chapters, lowered by a running discount. */
    private static Object price(Book book, DataStore.Discount discount) {
        int originalPrice = Math.max(0, book.chapters.size() - book.freeChapters) * book.chapterPrice;
        float realPrice = discount == null ? originalPrice : originalPrice * discount.priceDiscount;
        Map<String, Object> discountJson = discount == null
                ? Json.obj("priceDiscount", 1f, "priceDiscountEnabled", false, "timeRemaining", 0L)
                : Json.obj("priceDiscount", discount.priceDiscount, "priceDiscountEnabled", true,
                "timeRemaining", Instant.parse(discount.end).toEpochMilli() - System.currentTimeMillis(),
                "discountText", discount.priceDiscount == 0f ? "限时免费" : "限时" + Math.round(discount.priceDiscount * 10) + "折");
        return Json.obj("ok", true, "doc", Json.obj("originalPrice", originalPrice, "realPrice", realPrice,
                "realPriceText", Math.round(realPrice) + "书币", "discount", discountJson));
    }

    /**
     * The other books of the same kind, those sharing the most tags first, then those of the same
     * category, then the most followed.
     */
    private static Object related(DataStore data, Book book) {
        List<Book> found = new ArrayList<>();
        for (Book other : data.books) {
            if (!other.id.equals(book.id) && other.contentType.equals(book.contentType))
                found.add(other);
        }
        found.sort(Comparator.comparingInt((Book other) -> sharedTags(book, other))
                .thenComparing(other -> other.majorCate.equals(book.majorCate))
                .thenComparingInt(other -> other.latelyFollower).reversed());
        return Json.obj("ok", true, "books", summaries(found));
    }

    private static int sharedTags(Book book, Book other) {
        int count = 0;
        for (String tag : other.tags) {
            if (Arrays.asList(book.tags).contains(tag))
                count++;
        }
        return count;
    }

    /**
     * {ok, keys}: the keys of the paid chapters the user may read (bought, or a monthly book while
     * VIP), by chapter order (1-based), as JSON encrypted the way the app's CipherUtil decrypts.
     * Nobody logged in has none.
     */
    private static Object boughtKeys(DataStore data, Book book, User user) throws Exception {
        List<Object> keys = new ArrayList<>();
        for (int index = 0; index < book.chapters.size(); index++) {
            if (data.isPaid(book, index) && user != null && data.canRead(user, book, index))
                keys.add(Json.obj("order", index + 1, "key", chapterKey(book, index)));
        }
        return Json.obj("ok", true, "keys", encrypt(Router.GSON.toJson(Json.obj("keys", keys))));
    }

    static String chapterKey(Book book, int index) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest((book.id + "/" + index).getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < 8; i++)
            hex.append(String.format("%02x", digest[i]));
        return hex.toString();
    }

    static String encrypt(String text) throws Exception {
        byte[] aesKey = MessageDigest.getInstance("MD5").digest(KEYS_SECRET.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey, "AES"));
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }
}
