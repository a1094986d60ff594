package stubserver.routes;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.DataStore;
import stubserver.DataStore.Book;
import stubserver.DataStore.User;
import stubserver.Json;
import stubserver.Reply;
import stubserver.Request;
import stubserver.Router;
import stubserver.Routes;

/**
 * The text reader's requests: the merged table of contents, batch prices and purchases (with the
 * balance and vouchers, or free under the new-user offer), the reading reward, feedback and the
 * fonts to download. Chapter orders in requests start at 1; the store counts chapters from 0.
 */
public final class ReaderRoutes implements Routes {
    private static final long HALF_HOUR = 1800L;

    /** userId -> end (epoch seconds) of the last reading time rewarded. */
    private final Map<String, Long> rewardedUntil = new HashMap<>();
    private final List<Map<String, Object>> feedback = new ArrayList<>();

    @Override
    public void register(Router router, DataStore data) {
        router.get("/mix-toc/{bookId}", req -> {
            Book book = data.book(req.param("bookId"));
            if (book == null)
                return Reply.status(404, "no book " + req.param("bookId"));
            Map<String, Object> toc = CoreRoutes.toc(data, book);
            toc.put("_id", "MIX_TOC_ID");
            toc.put("host", "mix");
            return toc;
        });
        router.get("/batch/price", req -> price(data, req));
        router.post("/batch/pay/currency", req -> pay(data, req, false));
        router.post("/batch/pay/voucher", req -> pay(data, req, true));
        router.post("/packet/read", req -> readPacket(data, req));
        router.post("/reader/feedback", req -> {
            if (req.param("text") == null || req.param("text").isEmpty())
                return Json.fail("NO_TEXT");
            synchronized (feedback) {
                feedback.add(Json.obj("book", req.param("book"), "chapter", req.param("chapter"), "text", req.param("text"),
                        "user", data.userByToken(req.param("token")) == null ? null : data.userByToken(req.param("token")).id));
            }
            return Json.obj("ok", true);
        });
        router.get("/fonts", req -> {
            List<Object> fonts = new ArrayList<>();
            File[] files = fontDir().listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.getName().endsWith(".ttf"))
                        fonts.add(Json.obj("name", file.getName().replace(".ttf", ""), "path", "/font/" + file.getName()));
                }
            }
            return Json.obj("ok", true, "fonts", fonts);
        });
        router.get("/font/{name}", req -> {
            File file = new File(fontDir(), req.param("name"));
            if (!file.isFile() || !file.getParentFile().equals(fontDir()))
                return Reply.status(404, "no font " + req.param("name"));
            return Reply.bytes("font/ttf", Files.readAllBytes(file.toPath()));
        });
    }

    private static File fontDir() {
        return Paths.get(System.getProperty("stubs.data", "stubs/server/data")).resolve("fonts").toFile();
    }

    /** The chapters from order start on, count of them, within the book: 0-based indexes. */
    private static List<Integer> range(Book book, Request req) {
        List<Integer> indexes = new ArrayList<>();
        int start = Math.max(1, req.intParam("start", 1));
        int count = Math.max(1, req.intParam("count", 1));
        for (int order = start; order < start + count && order <= book.chapters.size(); order++)
            indexes.add(order - 1);
        return indexes;
    }

    /** The batch discount: that of the largest level the count reaches, else none. */
    static float discount(DataStore data, int count) {
        float discount = 1f;
        int reached = 0;
        for (Map<String, Object> level : data.config.batchLevels) {
            int num = Integer.parseInt(String.valueOf(level.get("num")));
            if (count >= num && num > reached) {
                reached = num;
                discount = ((Number) level.get("discount")).floatValue();
            }
        }
        return discount;
    }

    private static Object price(DataStore data, Request req) {
        User user = data.userByToken(req.param("token"));
        if (user == null)
            return Json.fail("TOKEN_INVALID");
        Book book = data.book(req.param("book"));
        if (book == null)
            return Json.fail("NO_BOOK");
        List<Integer> indexes = range(book, req);
        int toBuy = 0;
        for (int index : indexes) {
            if (!data.canRead(user, book, index))
                toBuy++;
        }
        float batch = discount(data, indexes.size());
        float discount = batch * data.priceFactor(book);
        int price = toBuy * book.chapterPrice;
        return Json.obj("ok", true, "price", String.valueOf(price), "realPrice", String.valueOf(Math.round(price * discount)),
                "discount", discount < 1f ? discount : 0f,
                "discountType", data.discount(book) != null ? "限时优惠" : batch < 1f ? "批量优惠" : null,
                "allowVoucher", true, "allowBeanVoucher", false, "offers", new ArrayList<>(),
                "bookDiscountInfo", Json.obj("priceDiscount", discount, "priceDiscountEnabled", discount < 1f));
    }

    /**
     * Buys the range: with the balance (vouchers first, the batch discount off), or free under the
     * new-user offer. The answer lists the keys of the paid chapters now readable in the range.
     */
    private static Object pay(DataStore data, Request req, boolean free) throws Exception {
        User user = data.userByToken(req.param("token"));
        if (user == null)
            return Json.fail("TOKEN_INVALID");
        Book book = data.book(req.param("book"));
        if (book == null)
            return Json.fail("NO_BOOK");
        List<Integer> indexes = range(book, req);
        int[] spent;
        if (free) {
            if (user.newUserEnd <= System.currentTimeMillis() / 1000L)
                return Json.fail("NO_FREE_BUY");
            spent = data.buy(user, book, indexes, false, 0f);
        } else {
            spent = data.buy(user, book, indexes, true, discount(data, indexes.size()));
        }
        if (spent == null)
            return Json.fail("BALANCE_NOT_ENOUGH");
        List<Object> chapters = new ArrayList<>();
        for (int index : indexes) {
            if (data.isPaid(book, index) && data.canRead(user, book, index))
                chapters.add(Json.obj("order", index + 1, "key", BookInfoRoutes.chapterKey(book, index)));
        }
        return Json.obj("ok", true, "useCurrency", spent[0], "useVoucher", spent[1], "useBeanVoucher", 0, "chapters", chapters);
    }

    /**
     * The reading reward: 10 vouchers for each half hour read, for the running packet only, each
     * stretch of time once, and no more time than passed between start and end.
     */
    private Object readPacket(DataStore data, Request req) {
        User user = data.userByToken(req.param("token"));
        if (user == null)
            return Json.fail("TOKEN_INVALID");
        Object packet = data.config.onlineParams.get("read_packet_id");
        if (packet == null || !packet.equals(req.param("packet")))
            return Json.fail("NO_PACKET");
        long start;
        long end;
        long seconds;
        try {
            start = Long.parseLong(req.param("start"));
            end = Long.parseLong(req.param("end"));
            seconds = Long.parseLong(req.param("seconds"));
        } catch (NumberFormatException e) {
            return Json.fail("BAD_TIME");
        }
        synchronized (rewardedUntil) {
            if (end <= start || seconds < HALF_HOUR || seconds > end - start || start < rewardedUntil.getOrDefault(user.id, 0L))
                return Json.fail("BAD_TIME");
            rewardedUntil.put(user.id, end);
        }
        int voucher = (int) (seconds / HALF_HOUR) * 10;
        synchronized (data) {
            user.voucherBalance += voucher;
        }
        return Json.obj("ok", true, "voucher", voucher);
    }
}
