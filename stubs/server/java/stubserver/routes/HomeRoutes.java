/*
 * Loads home.json once, when the routes are registered, from the folder named by the stubs.data
 * system property (stubs/server/data by default). A read error becomes an IllegalStateException,
 * so registration fails. The update check answers ok only when the app's versionCode is below the
 * release's. It builds the APK link from the request's Host header and forces the update when the
 * app is below minVersionCode. Shelf sync, add and remove run while holding the DataStore lock,
 * and sync and add skip ids the store does not know. Book lists and book updates read book details
 * from the same store.
 */
package stubserver.routes;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubserver.DataStore;
import stubserver.DataStore.Book;
import stubserver.DataStore.User;
import stubserver.Json;
import stubserver.Request;
import stubserver.Router;
import stubserver.Routes;

/**
 * The home screen's calls: the update check, user admin rights and attributes, shelf book
 * updates, the new-user welfare flag, VIP info, the signed-in shelf's sync and changes, and the
 * book lists the web pages link to. Release, admin and book-list data come from home.json beside the other data
 * files.
 */
public final class HomeRoutes implements Routes {

    static final class Release {
        String version;
        int versionCode;
        int minVersionCode;
        String apk;
        String log;
    }

    static final class BookListEntry {
        String book;
        String comment;
    }

    static final class BookList {
        String id;
        String title;
        String desc;
        String author;
        List<BookListEntry> books;
    }

    static final class HomeData {
        Release release;
        Map<String, List<String>> blockManagers;
        List<BookList> bookLists;
    }

    @Override
    public void register(Router router, DataStore data) {
        HomeData home = load();
        router.get("/app/update", req -> update(home.release, req));
        router.get("/user/admin", req -> {
            User user = data.userByToken(req.param("token"));
            return user == null ? Json.fail("TOKEN_INVALID")
                    : Json.obj("ok", true, "blockManager", home.blockManagers.getOrDefault(user.id, List.of()));
        });
        router.get("/user/attribute", req -> attribute(data, data.userByToken(req.param("token"))));
        router.get("/books/updates", req -> bookUpdates(data, req.param("id")));
        router.get("/user/new-user-welfare", req -> {
            String token = req.param("token");
            if (token == null || token.isEmpty())
                return Json.obj("ok", true, "hasWelfare", true);
            User user = data.userByToken(token);
            return user == null ? Json.fail("TOKEN_INVALID")
                    : Json.obj("ok", true, "hasWelfare", user.newUserEnd > System.currentTimeMillis() / 1000L);
        });
        router.get("/user/vip-info", req -> data.userByToken(req.param("token")) == null ? Json.fail("TOKEN_INVALID") : Json.obj("ok", true));
        router.post("/user/shelf/sync", req -> syncShelf(data, data.userByToken(req.param("token")), req.param("books")));
        router.post("/book/{id}/action", req -> shelfAction(data, data.userByToken(req.param("token")), req.param("id"), req.param("type")));
        router.get("/ugcbooklist/{id}", req -> bookList(data, home, req.param("id")));
    }

    private static HomeData load() {
        try (Reader reader = Files.newBufferedReader(Paths.get(System.getProperty("stubs.data", "stubs/server/data"), "home.json"), StandardCharsets.UTF_8)) {
            return Router.GSON.fromJson(reader, HomeData.class);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** ok when the release is newer than the asking app; forced when the app is below the minimum. */
    private static Object update(Release release, Request req) {
        int versionCode = req.intParam("versionCode", 0);
        if (versionCode >= release.versionCode)
            return Json.obj("ok", false);
        return Json.obj("ok", true, "version", release.version, "log", release.log,
                "apk", "http://" + req.header("Host") + release.apk, "constraint", versionCode < release.minVersionCode);
    }

    /** The gender, and the categories of the shelf's books by section. */
    private static Object attribute(DataStore data, User user) {
        if (user == null)
            return Json.fail("TOKEN_INVALID");
        Map<String, List<String>> likeCate = new LinkedHashMap<>();
        for (String bookId : data.shelf(user)) {
            Book book = data.book(bookId);
            List<String> cats = likeCate.computeIfAbsent(book.gender, k -> new ArrayList<>());
            if (!cats.contains(book.majorCate))
                cats.add(book.majorCate);
        }
        return Json.obj("ok", true, "gender", user.gender, "likeCate", likeCate);
    }

    /** One entry per id, in order; an unknown book gets an entry with nothing new. */
    private static Object bookUpdates(DataStore data, String ids) {
        List<Object> updates = new ArrayList<>();
        for (String id : ids == null || ids.isEmpty() ? new String[0] : ids.split(",")) {
            Book book = data.book(id);
            if (book == null) {
                updates.add(Json.obj("_id", id, "updated", Json.iso(0)));
            } else {
                updates.add(Json.obj("_id", id, "chaptersCount", book.chapters.size(), "updated", book.updated,
                        "lastChapter", book.chapters.get(book.chapters.size() - 1).title));
            }
        }
        return updates;
    }

    /** Adds the sent books that the server knows to the user's shelf and answers the whole shelf. */
    private static Object syncShelf(DataStore data, User user, String books) {
        if (user == null)
            return Json.fail("TOKEN_INVALID");
        synchronized (data) {
            Set<String> shelf = data.shelf(user);
            for (String id : books == null || books.isEmpty() ? new String[0] : books.split(",")) {
                if (data.book(id) != null)
                    shelf.add(id);
            }
            return Json.obj("ok", true, "books", new ArrayList<>(shelf));
        }
    }

    /** A book put on ("add") or taken off ("remove") the user's shelf. */
    private static Object shelfAction(DataStore data, User user, String bookId, String type) {
        if (user == null)
            return Json.fail("TOKEN_INVALID");
        synchronized (data) {
            if ("remove".equals(type))
                data.shelf(user).remove(bookId);
            else if ("add".equals(type) && data.book(bookId) != null)
                data.shelf(user).add(bookId);
            else
                return Json.fail("BAD_ACTION");
            return Json.obj("ok", true);
        }
    }

    /** The list with each book's details from the book data. */
    private static Object bookList(DataStore data, HomeData home, String id) {
        for (BookList list : home.bookLists) {
            if (list.id.equals(id)) {
                List<Object> books = new ArrayList<>();
                for (BookListEntry entry : list.books) {
                    Book book = data.book(entry.book);
                    books.add(Json.obj("comment", entry.comment, "book", Json.obj("_id", book.id, "title", book.title,
                            "author", book.author, "cover", book.cover, "cat", book.cat, "majorCate", book.majorCate,
                            "latelyFollower", book.latelyFollower, "wordCount", book.wordCount(), "allowMonthly", book.allowMonthly)));
                }
                return Json.obj("ok", true, "bookList", Json.obj("title", list.title, "desc", list.desc, "author", list.author, "books", books));
            }
        }
        return Json.fail("NOT_FOUND");
    }
}
