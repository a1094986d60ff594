package stubserver.routes;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import stubserver.DataStore;
import stubserver.DataStore.Book;
import stubserver.DataStore.User;
import stubserver.Json;
import stubserver.Reply;
import stubserver.Request;
import stubserver.Router;
import stubserver.Routes;

/**
 * The comic reader's requests: a chapter's page list (on the chapter host; a paid chapter's list
 * comes encrypted with the chapter's key, and only for a token that may read it), the page images
 * (small PNGs drawn from book, chapter and page), the keys of the chapters a user may read, and
 * buying one chapter or a list of chapters (DataStore.buy: vouchers first, then the balance).
 */
public final class CartoonRoutes implements Routes {

    @Override
    public void register(Router router, DataStore data) {
        router.get("/cartoon-chapter/{link}", req -> pageList(data, req));
        router.get("/cartoon/page/{bookId}/{index}/{file}", req -> page(data, req));
        router.get("/cartoon/{bookId}/keys", req -> keys(data, req));
        router.post("/cartoon/{bookId}/buy-chapter", req -> buyChapter(data, req));
        router.get("/cartoon/{bookId}/orders-price", req -> ordersPrice(data, req));
        router.post("/cartoon/{bookId}/buy-orders", req -> buyOrders(data, req));
    }

    private static Object pageList(DataStore data, Request req) throws Exception {
        String[] parts = req.param("link").split("/");
        Book book = parts.length >= 2 ? data.book(parts[parts.length - 2]) : null;
        int index = parts.length >= 2 ? parseInt(parts[parts.length - 1]) : -1;
        if (book == null || !"picture".equals(book.contentType) || index < 0 || index >= book.chapters.size())
            return Reply.status(404, "no comic chapter " + req.param("link"));
        DataStore.Chapter chapter = book.chapters.get(index);
        Map<String, Object> json = Json.obj("title", chapter.title, "isVip", data.isPaid(book, index));
        boolean readable = data.canRead(data.userByToken(req.param("token")), book, index);
        if (readable) {
            List<String> urls = new ArrayList<>();
            for (int page = 0; page < chapter.pages; page++)
                urls.add("http://" + req.header("Host") + "/cartoon/page/" + book.id + "/" + index + "/"
                        + String.format("%03d.png", page + 1));
            String images = String.join(",", urls);
            json.put("images", data.isPaid(book, index) ? encrypt(BookInfoRoutes.chapterKey(book, index), images) : images);
        }
        return Json.obj("ok", readable, "status", readable ? 0 : 1, "chapter", json);
    }

    /** A 120x160 PNG: its colour follows book and chapter, a bar per page number down its side. */
    private static Object page(DataStore data, Request req) throws Exception {
        Book book = data.book(req.param("bookId"));
        int index = parseInt(req.param("index"));
        int page = parseInt(req.param("file").replace(".png", "")) - 1;
        if (book == null || index < 0 || index >= book.chapters.size() || page < 0 || page >= book.chapters.get(index).pages)
            return Reply.status(404, "no page " + req.path());
        BufferedImage image = new BufferedImage(120, 160, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor(((book.id + "/" + index).hashCode() & 0xffff) / 65536f, 0.4f, 0.9f));
        g.fillRect(0, 0, 120, 160);
        g.setColor(Color.DARK_GRAY);
        for (int i = 0; i <= page; i++)
            g.fillRect(8, 8 + i * 14, 24, 8);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return Reply.bytes("image/png", out.toByteArray());
    }

    /** The keys of the paid chapters the user bought, and with monthly those a VIP reads free. */
    private static Object keys(DataStore data, Request req) throws Exception {
        User user = data.userByToken(req.param("token"));
        if (user == null)
            return Json.fail("TOKEN_INVALID");
        Book book = data.book(req.param("bookId"));
        if (book == null)
            return Json.fail("NO_BOOK");
        boolean monthly = "true".equals(req.param("monthly")) && book.allowMonthly && user.isVip();
        List<Object> keys = new ArrayList<>();
        for (int index = 0; index < book.chapters.size(); index++) {
            if (data.isPaid(book, index) && (monthly || bought(data, user, book, index)))
                keys.add(Json.obj("order", index + 1, "key", BookInfoRoutes.chapterKey(book, index)));
        }
        return Json.obj("ok", true, "keys", keys);
    }

    private static boolean bought(DataStore data, User user, Book book, int index) {
        synchronized (data) {
            return data.purchases.getOrDefault(user.id, java.util.Set.of()).contains(book.id + "/" + index);
        }
    }

    /** One chapter by its id ("bookId-index"); type "1" lets vouchers pay first. */
    private static Object buyChapter(DataStore data, Request req) throws Exception {
        User user = data.userByToken(req.param("token"));
        if (user == null)
            return Json.fail("TOKEN_INVALID");
        Book book = data.book(req.param("bookId"));
        String chapter = req.param("chapter");
        int index = book == null || chapter == null || !chapter.startsWith(book.id + "-") ? -1
                : parseInt(chapter.substring(book.id.length() + 1));
        if (index < 0 || index >= book.chapters.size() || !data.isPaid(book, index))
            return Json.fail("NO_CHAPTER");
        int[] spent = data.buy(user, book, List.of(index), "1".equals(req.param("type")));
        if (spent == null)
            return Json.fail("BALANCE_NOT_ENOUGH");
        return Json.obj("ok", true, "order", index + 1, "key", BookInfoRoutes.chapterKey(book, index),
                "useCurrency", spent[0], "useVoucher", spent[1]);
    }

    /** The price of the listed chapters ("[3,5]", 1-based orders) the user can't read yet. */
    private static Object ordersPrice(DataStore data, Request req) {
        User user = data.userByToken(req.param("token"));
        if (user == null)
            return Json.fail("TOKEN_INVALID");
        Book book = data.book(req.param("bookId"));
        if (book == null)
            return Json.fail("NO_BOOK");
        int toBuy = 0;
        for (int index : indexes(book, req.param("orders"))) {
            if (!data.canRead(user, book, index))
                toBuy++;
        }
        String price = String.valueOf(Math.round(toBuy * book.chapterPrice * data.priceFactor(book)));
        return Json.obj("ok", true, "price", price, "realPrice", price, "discount", 0f, "allowVoucher", true,
                "allowBeanVoucher", false, "offers", new ArrayList<>());
    }

    /** Buys the listed chapters; the answer has the keys of the listed paid chapters now readable. */
    private static Object buyOrders(DataStore data, Request req) throws Exception {
        User user = data.userByToken(req.param("token"));
        if (user == null)
            return Json.fail("TOKEN_INVALID");
        Book book = data.book(req.param("bookId"));
        if (book == null)
            return Json.fail("NO_BOOK");
        List<Integer> indexes = indexes(book, req.param("orders"));
        int[] spent = data.buy(user, book, indexes, true);
        if (spent == null)
            return Json.fail("BALANCE_NOT_ENOUGH");
        List<Object> chapters = new ArrayList<>();
        for (int index : indexes) {
            if (data.isPaid(book, index) && data.canRead(user, book, index))
                chapters.add(Json.obj("order", index + 1, "key", BookInfoRoutes.chapterKey(book, index)));
        }
        return Json.obj("ok", true, "useCurrency", spent[0], "useVoucher", spent[1], "useBeanVoucher", 0, "chapters", chapters);
    }

    private static List<Integer> indexes(Book book, String orders) {
        List<Integer> indexes = new ArrayList<>();
        if (orders == null)
            return indexes;
        for (String order : orders.replace("[", "").replace("]", "").split(",")) {
            int index = parseInt(order.trim()) - 1;
            if (index >= 0 && index < book.chapters.size() && !indexes.contains(index))
                indexes.add(index);
        }
        return indexes;
    }

    private static int parseInt(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** What CipherUtil.decrypt reads: Base64 of AES/ECB/PKCS5Padding, the AES key the MD5 of key. */
    private static String encrypt(String key, String text) throws Exception {
        byte[] aesKey = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey, "AES"));
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }
}
