package stubserver;

import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The stand-in's data: books, users, settings and time-limited discounts read from
 * stubs/server/data (system property "stubs.data" names another folder), and the state that
 * requests change (shelves, purchases, balances, sign-ins, sessions, posted questions). Field names are the JSON keys of the files.
 */
public final class DataStore {

    public static final class Book {
        public String id;
        public String title;
        public String author;
        /** Image path, answered by the image route: cover URL = api root + "/img" + cover. */
        public String cover;
        /** "txt", "epub" or "picture" (comics). */
        public String contentType;
        /** The section it is offered in: "male", "female", "press" or "picture". */
        public String gender;
        public String majorCate;
        public String cat;
        public String[] tags;
        public String shortIntro;
        public String longIntro;
        public String copyright;
        public int latelyFollower;
        public float retentionRatio;
        public float score;
        public int ratingCount;
        public boolean isSerial;
        public boolean allowMonthly;
        /** Chapters before this index are free; the others cost chapterPrice each. */
        public int freeChapters;
        public int chapterPrice;
        /** Last update, ISO-8601 UTC. */
        public String updated;
        public List<Chapter> chapters;

        public String tocId() {
            return "toc-" + id;
        }

        public boolean isVip(int index) {
            return index >= freeChapters;
        }

        public int wordCount() {
            int count = 0;
            for (Chapter chapter : chapters)
                count += chapter.text == null ? 0 : chapter.text.length();
            return count;
        }
    }

    public static final class Chapter {
        public String title;
        public String text;
        /** Comics: the number of page images. */
        public int pages;
    }

    public static final class User {
        public String id;
        public String token;
        public String nickname;
        public String avatar;
        public String gender;
        public String phone;
        public String password;
        public int balance;
        public int voucherBalance;
        public int voucherCount;
        public int beanVoucherBalance;
        /** Monthly (VIP) end and new-user offer end, epoch seconds; 0 when none. */
        public long vipEnd;
        public long newUserEnd;

        public boolean isVip() {
            return vipEnd > System.currentTimeMillis() / 1000L;
        }
    }

    public static final class Config {
        public int maxSelect;
        /** Sections in the order the preference screen shows them. */
        public List<String> genders;
        public Map<String, Object> onlineParams;
        /** Batch buying: chapter counts ("num") with their discount factor. */
        public List<Map<String, Object>> batchLevels;
    }

    /** A time-limited discount from bookinfo.json. */
    public static final class Discount {
        public String book;
        /** Price factor while it runs; 0 makes the book free for the time. */
        public float priceDiscount;
        /** End, ISO-8601 UTC. */
        public String end;
    }

    public final List<Book> books;
    public final List<User> users;
    public final Config config;
    public final List<Discount> discounts;

    public final Map<String, Set<String>> shelves = new HashMap<>();
    /** userId -> "bookId/order" of each chapter bought. */
    public final Map<String, Set<String>> purchases = new HashMap<>();
    /** userId -> days signed in, "yyyy-MM-dd". */
    public final Map<String, List<String>> signIns = new HashMap<>();
    /** userId -> welfare tasks done ("mg-dayShare", "mg-share-book-post", ...). */
    public final Map<String, Set<String>> doneTasks = new HashMap<>();
    /** sessionId -> "open" or "closed". */
    public final Map<String, String> sessions = new HashMap<>();
    public final List<Map<String, Object>> questions = new ArrayList<>();
    /** "bookId/yyyyMMdd" -> clicks reported for the book that day. */
    public final Map<String, Integer> bookClicks = new HashMap<>();
    /** Search words -> times a book search with them found books. */
    public final Map<String, Integer> searches = new HashMap<>();

    private DataStore(List<Book> books, List<User> users, Config config, List<Discount> discounts) {
        this.books = books;
        this.users = users;
        this.config = config;
        this.discounts = discounts;
    }

    public static DataStore load() throws IOException {
        Path dir = Paths.get(System.getProperty("stubs.data", "stubs/server/data"));
        return new DataStore(read(dir.resolve("books.json"), new TypeToken<List<Book>>() {}.getType()),
                read(dir.resolve("users.json"), new TypeToken<List<User>>() {}.getType()),
                read(dir.resolve("config.json"), Config.class),
                DataStore.<Map<String, List<Discount>>>read(dir.resolve("bookinfo.json"),
                        new TypeToken<Map<String, List<Discount>>>() {}.getType()).get("discounts"));
    }

    private static <T> T read(Path file, Type type) throws IOException {
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            return Router.GSON.fromJson(reader, type);
        }
    }

    public Book book(String id) {
        for (Book book : books) {
            if (book.id.equals(id))
                return book;
        }
        return null;
    }

    public Book bookByToc(String tocId) {
        for (Book book : books) {
            if (book.tocId().equals(tocId))
                return book;
        }
        return null;
    }

    public User userByToken(String token) {
        for (User user : users) {
            if (token != null && token.equals(user.token))
                return user;
        }
        return null;
    }

    public User user(String id) {
        for (User user : users) {
            if (user.id.equals(id))
                return user;
        }
        return null;
    }

    /** The discount running for the book now, or null. */
    public Discount discount(Book book) {
        for (Discount discount : discounts) {
            if (discount.book.equals(book.id) && Instant.parse(discount.end).toEpochMilli() > System.currentTimeMillis())
                return discount;
        }
        return null;
    }

    /** The factor the book's running discount puts on its prices: 1 without one, 0 while free. */
    public float priceFactor(Book book) {
        Discount discount = discount(book);
        return discount == null ? 1f : discount.priceDiscount;
    }

    /** Whether the chapter costs money now: paid in the book, and the book not free for the time. */
    public boolean isPaid(Book book, int index) {
        return book.isVip(index) && priceFactor(book) > 0f;
    }

    /** The price of one paid chapter now, the running discount applied. */
    public int chapterPrice(Book book) {
        return Math.round(book.chapterPrice * priceFactor(book));
    }

    /** Whether the user may read the chapter: free (or free for now), bought, or a monthly book while VIP. */
    public synchronized boolean canRead(User user, Book book, int order) {
        if (!isPaid(book, order))
            return true;
        if (user == null)
            return false;
        return (book.allowMonthly && user.isVip()) || purchases.getOrDefault(user.id, Set.of()).contains(book.id + "/" + order);
    }

    /**
     * Buys the chapters not yet bought: vouchers pay first when allowed, the balance the rest.
     * Returns {currency spent, vouchers spent}, or null (nothing changes) when the money is short.
     */
    public synchronized int[] buy(User user, Book book, List<Integer> orders, boolean useVoucher) {
        return buy(user, book, orders, useVoucher, 1f);
    }

    /**
     * As above, the price (the book's running discount applied) lowered by a batch discount factor
     * (rounded to whole units).
     */
    public synchronized int[] buy(User user, Book book, List<Integer> orders, boolean useVoucher, float discount) {
        Set<String> bought = purchases.computeIfAbsent(user.id, k -> new HashSet<>());
        List<Integer> toBuy = new ArrayList<>();
        for (int order : orders) {
            if (isPaid(book, order) && !bought.contains(book.id + "/" + order) && !toBuy.contains(order))
                toBuy.add(order);
        }
        int price = Math.round(toBuy.size() * book.chapterPrice * priceFactor(book) * discount);
        int vouchers = useVoucher ? Math.min(user.voucherBalance, price) : 0;
        int currency = price - vouchers;
        if (currency > user.balance)
            return null;
        user.voucherBalance -= vouchers;
        user.balance -= currency;
        for (int order : toBuy)
            bought.add(book.id + "/" + order);
        return new int[]{currency, vouchers};
    }

    public synchronized Set<String> shelf(User user) {
        return shelves.computeIfAbsent(user.id, k -> new LinkedHashSet<>());
    }

    /** Records the day; false when the user had signed in that day already. */
    public synchronized boolean signIn(User user, String day) {
        List<String> days = signIns.computeIfAbsent(user.id, k -> new ArrayList<>());
        if (days.contains(day))
            return false;
        days.add(day);
        return true;
    }
}
