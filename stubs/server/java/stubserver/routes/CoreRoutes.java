package stubserver.routes;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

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
 * What the start path and the shared API methods ask: online parameters, preference tags and
 * books, book info, tables of contents, chapters, user info, balance, batch-buy levels, session and
 * action reports, images.
 */
public final class CoreRoutes implements Routes {
    /** The source every book is read from, and the host the app shows for it. */
    static final String SOURCE = "zhuishuvip";
    static final String HOST = "vip.bookapp.example";

    @Override
    public void register(Router router, DataStore data) {
        router.get("/online-params", req -> new LinkedHashMap<>(data.config.onlineParams));
        router.get("/user/recommend-preference", req -> recommendPreference(data));
        router.get("/user/preference-books", req -> preferenceBooks(data, req.param("gender"), req.param("cats")));
        router.post("/session/report", req -> reportSession(data, req));
        router.post("/user/action", req -> req.param("action") == null ? Json.fail("NO_ACTION") : Json.obj("ok", true));
        router.get("/book/{id}", req -> {
            Book book = data.book(req.param("id"));
            return book == null ? Reply.status(404, "no book " + req.param("id")) : bookInfo(book);
        });
        for (String toc : new String[]{"/atoc", "/btoc", "/ctoc"})
            router.get(toc, req -> tocSummaries(data.book(req.param("book"))));
        router.get("/toc-sources", req -> Json.obj("ok", data.book(req.param("book")) != null,
                "sources", tocSummaries(data.book(req.param("book")))));
        router.get("/toc/{tocId}", req -> {
            Book book = data.bookByToc(req.param("tocId"));
            return book == null ? Reply.status(404, "no toc " + req.param("tocId")) : toc(data, book);
        });
        router.get("/chapter/{link}", req -> chapter(data, req.param("link"), data.userByToken(req.param("token"))));
        router.get("/user/info", req -> userInfo(data.userByToken(req.param("token"))));
        router.get("/user/balance", req -> balance(data.userByToken(req.param("token"))));
        router.get("/batch/levels", req -> Json.obj("ok", true, "levels", data.config.batchLevels));
        router.get("/img/{path*}", req -> image(req.param("path")));
    }

    /** The categories of the books, grouped by section, in the order the settings give. */
    private static Object recommendPreference(DataStore data) {
        List<Object> sections = new ArrayList<>();
        for (String gender : data.config.genders) {
            List<Object> cats = new ArrayList<>();
            List<String> seen = new ArrayList<>();
            for (Book book : data.books) {
                if (gender.equals(book.gender) && !seen.contains(book.majorCate)) {
                    seen.add(book.majorCate);
                    cats.add(Json.obj("name", book.majorCate, "majorCate", book.majorCate));
                }
            }
            sections.add(Json.obj("gender", gender, "cats", cats));
        }
        return Json.obj("ok", true, "maxSelect", data.config.maxSelect, "data", sections);
    }

    /** The section's books in the chosen categories ("A|B"); with none chosen, all of the section's. */
    private static Object preferenceBooks(DataStore data, String gender, String cats) {
        List<String> chosen = cats == null || cats.isEmpty() ? List.of() : Arrays.asList(cats.split("\\|"));
        List<Object> books = new ArrayList<>();
        for (Book book : data.books) {
            if ((gender == null || gender.isEmpty() || gender.equals(book.gender))
                    && (chosen.isEmpty() || chosen.contains(book.majorCate)))
                books.add(recommendBook(book));
        }
        return Json.obj("ok", true, "books", books);
    }

    static Map<String, Object> recommendBook(Book book) {
        return Json.obj("_id", book.id, "title", book.title, "author", book.author, "cover", book.cover,
                "icon", book.cover, "shortIntro", book.shortIntro, "majorCate", book.majorCate,
                "latelyFollower", book.latelyFollower, "bookRating", rating(book));
    }

    private static Object rating(Book book) {
        return Json.obj("score", book.score, "count", book.ratingCount, "isEffect", book.ratingCount > 0);
    }

    /** Type "1" opens a session, "2" closes an open one. */
    private static Object reportSession(DataStore data, Request req) {
        String type = req.param("type");
        String sessionId = req.param("sessionId");
        if (sessionId == null || sessionId.isEmpty())
            return Json.fail("NO_SESSION");
        synchronized (data) {
            if ("1".equals(type)) {
                data.sessions.put(sessionId, "open");
            } else if ("2".equals(type) && "open".equals(data.sessions.get(sessionId))) {
                data.sessions.put(sessionId, "closed");
            } else {
                return Json.fail("BAD_SESSION_STATE");
            }
        }
        return Json.obj("ok", true);
    }

    static Map<String, Object> bookInfo(Book book) {
        return Json.obj("_id", book.id, "title", book.title, "author", book.author, "cover", book.cover,
                "longIntro", book.longIntro, "majorCate", book.majorCate, "cat", book.cat, "tags", book.tags,
                "contentType", book.contentType, "wordCount", book.wordCount(), "chaptersCount", book.chapters.size(),
                "latelyFollower", book.latelyFollower, "retentionRatio", book.retentionRatio, "rating", rating(book),
                "copyright", book.copyright, "isSerial", book.isSerial, "allowMonthly", book.allowMonthly);
    }

    private static List<Object> tocSummaries(Book book) {
        List<Object> list = new ArrayList<>();
        if (book != null)
            list.add(Json.obj("_id", book.tocId(), "name", SOURCE, "host", HOST, "source", SOURCE,
                    "lastChapter", book.chapters.get(book.chapters.size() - 1).title, "updated", book.updated));
        return list;
    }

    /** A chapter's link: what the chapter host is asked for. */
    static String link(Book book, int order) {
        return "http://" + HOST + "/chapter/" + book.id + "/" + order;
    }

    static Map<String, Object> toc(DataStore data, Book book) {
        List<Object> chapters = new ArrayList<>();
        for (int i = 0; i < book.chapters.size(); i++) {
            DataStore.Chapter chapter = book.chapters.get(i);
            chapters.add(Json.obj("id", book.id + "-" + i, "title", chapter.title, "link", link(book, i), "order", i + 1,
                    "isVip", data.isPaid(book, i), "currency", data.isPaid(book, i) ? data.chapterPrice(book) : 0,
                    "unreadble", false,
                    "partsize", chapter.text == null ? 0 : chapter.text.length(), "totalpage", chapter.pages));
        }
        return Json.obj("_id", book.tocId(), "book", book.id, "host", HOST, "chapters", chapters);
    }

    /**
     * A chapter by its link. Readable ones (free, bought, monthly book for a VIP) carry their text
     * as body (and content); a paid one the user may not read comes without text, status 1.
     */
    private static Object chapter(DataStore data, String link, User user) {
        String[] parts = link.split("/");
        Book book = parts.length >= 2 ? data.book(parts[parts.length - 2]) : null;
        int index;
        try {
            index = Integer.parseInt(parts[parts.length - 1]);
        } catch (NumberFormatException e) {
            index = -1;
        }
        if (book == null || index < 0 || index >= book.chapters.size())
            return Reply.status(404, "no chapter " + link);
        DataStore.Chapter chapter = book.chapters.get(index);
        Map<String, Object> json = Json.obj("id", book.id + "-" + index, "title", chapter.title, "link", link,
                "isVip", data.isPaid(book, index));
        boolean readable = data.canRead(user, book, index);
        if (readable) {
            json.put("body", chapter.text);
            json.put("content", chapter.text);
        }
        return Json.obj("ok", readable, "status", readable ? 0 : 1, "chapter", json);
    }

    private static Object userInfo(User user) {
        if (user == null)
            return Json.fail("TOKEN_INVALID");
        long now = System.currentTimeMillis() / 1000L;
        int lastDay = user.isVip() ? (int) ((user.vipEnd - now + 86399) / 86400) : 0;
        return Json.obj("ok", true, "user", Json.obj("_id", user.id, "nickname", user.nickname, "avatar", user.avatar,
                "gender", user.gender), "lastDay", lastDay, "genderChanged", false);
    }

    private static Object balance(User user) {
        if (user == null)
            return Json.fail("TOKEN_INVALID");
        long now = System.currentTimeMillis() / 1000L;
        return Json.obj("ok", true, "balance", user.balance, "voucherBalance", user.voucherBalance,
                "voucherCount", user.voucherCount, "beanVoucherBalance", user.beanVoucherBalance,
                "isNewUser", user.newUserEnd > now, "time", user.newUserEnd, "isMonthly", user.isVip(), "monthly", user.vipEnd);
    }

    /** A plain PNG whose colour follows the path, so each cover looks different. */
    private static Reply image(String path) throws Exception {
        BufferedImage image = new BufferedImage(90, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((Integer.reverse(path.hashCode()) >>> 16) / 65536f, 0.5f, 0.8f));
        g.fillRect(0, 0, 90, 120);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return Reply.bytes("image/png", out.toByteArray());
    }
}
