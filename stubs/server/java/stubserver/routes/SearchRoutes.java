package stubserver.routes;

import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stubserver.DataStore;
import stubserver.DataStore.Book;
import stubserver.DataStore.User;
import stubserver.Json;
import stubserver.Reply;
import stubserver.Router;
import stubserver.Routes;

/**
 * The search screen's calls: hot words (the words searched most, then the titles and tags of the
 * most followed books), recommended books, suggestions for typed text, books and book lists
 * matching every word of a query, book-help questions, and the promotions some books in the
 * results carry. Promotions, book-list counts and the first questions come from search.json
 * beside the other data files; the book lists are home.json's.
 */
public final class SearchRoutes implements Routes {

    static final class Promotion {
        String id;
        String book;
        String title;
        String text;
    }

    static final class BookListStats {
        int collectorCount;
        boolean isDistillate;
    }

    static final class SearchData {
        List<Promotion> promotions;
        Map<String, BookListStats> bookListStats;
        List<Map<String, Object>> questions;
    }

    @Override
    public void register(Router router, DataStore data) {
        Path dir = Paths.get(System.getProperty("stubs.data", "stubs/server/data"));
        SearchData search = read(dir.resolve("search.json"), SearchData.class);
        HomeRoutes.HomeData home = read(dir.resolve("home.json"), HomeRoutes.HomeData.class);
        synchronized (data) {
            if (data.questions.isEmpty())
                data.questions.addAll(search.questions);
        }
        router.get("/search/hot-words", req -> Json.obj("ok", true, "searchHotWords", hotWords(data)));
        router.get("/search/recommend-words", req -> recommendWords(data, data.userByToken(req.param("token"))));
        router.get("/search/suggest", req -> suggest(data, req.param("query")));
        router.get("/search/books", req -> searchBooks(data, search, req.param("query")));
        router.get("/search/book-lists", req -> searchBookLists(data, search, home, req.param("query")));
        router.get("/post/help/search", req -> searchQuestions(data, req.param("query")));
        router.get("/promotion/{id}", req -> {
            for (Promotion promotion : search.promotions) {
                if (promotion.id.equals(req.param("id")))
                    return Json.obj("ok", true, "title", promotion.title, "text", promotion.text,
                            "book", BookInfoRoutes.summaries(List.of(data.book(promotion.book))).get(0));
            }
            return Reply.status(404, "no promotion " + req.param("id"));
        });
    }

    private static <T> T read(Path file, Class<T> type) {
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            return Router.GSON.fromJson(reader, type);
        } catch (Exception e) {
            throw new IllegalStateException(file.toString(), e);
        }
    }

    /** The words of a query, lower case; none for a blank one. */
    private static List<String> words(String query) {
        List<String> words = new ArrayList<>();
        for (String word : (query == null ? "" : query.trim().toLowerCase(Locale.ROOT)).split("\\s+")) {
            if (!word.isEmpty())
                words.add(word);
        }
        return words;
    }

    private static boolean containsAll(String text, List<String> words) {
        String lower = text.toLowerCase(Locale.ROOT);
        for (String word : words) {
            if (!lower.contains(word))
                return false;
        }
        return true;
    }

    private static String bookText(Book book) {
        return book.title + " " + book.author + " " + book.majorCate + " " + book.cat + " " + String.join(" ", book.tags);
    }

    private static List<Book> booksMatching(DataStore data, List<String> words) {
        List<Book> found = new ArrayList<>();
        for (Book book : data.books) {
            if (containsAll(bookText(book), words))
                found.add(book);
        }
        return found;
    }

    private static int followers(List<Book> books) {
        int sum = 0;
        for (Book book : books)
            sum += book.latelyFollower;
        return sum;
    }

    /** Searched words first (most searched first), then titles and tags by their books' followers; at most 20. */
    private static List<Object> hotWords(DataStore data) {
        Map<String, Integer> searches;
        synchronized (data) {
            searches = new HashMap<>(data.searches);
        }
        Map<String, Integer> candidates = new LinkedHashMap<>();
        for (String word : searches.keySet())
            candidates.put(word, followers(booksMatching(data, words(word))));
        for (Book book : data.books) {
            candidates.merge(book.title, book.latelyFollower, Math::max);
            for (String tag : book.tags)
                candidates.putIfAbsent(tag, followers(booksMatching(data, words(tag))));
        }
        List<String> ranked = new ArrayList<>(candidates.keySet());
        ranked.sort(Comparator.comparingInt((String word) -> searches.getOrDefault(word, 0))
                .thenComparingInt(candidates::get).reversed());
        List<Object> list = new ArrayList<>();
        for (String word : ranked.subList(0, Math.min(20, ranked.size())))
            list.add(Json.obj("word", word, "times", searches.getOrDefault(word, 0)));
        return list;
    }

    /** The most followed books not on the user's shelf, as words that open the book. */
    private static Object recommendWords(DataStore data, User user) {
        List<Book> books = new ArrayList<>(data.books);
        if (user != null)
            books.removeIf(book -> data.shelf(user).contains(book.id));
        books.sort(Comparator.comparingInt((Book book) -> book.latelyFollower).reversed());
        List<Object> list = new ArrayList<>();
        for (Book book : books.subList(0, Math.min(8, books.size())))
            list.add(Json.obj("word", book.title, "book", book.id));
        return Json.obj("ok", true, "searchHotWords", list);
    }

    /** Titles, authors and tags holding the typed text, those of the most followed books first; at most 10. */
    private static Object suggest(DataStore data, String query) {
        String text = query == null ? "" : query.trim().toLowerCase(Locale.ROOT);
        List<Book> books = new ArrayList<>(data.books);
        books.sort(Comparator.comparingInt((Book book) -> book.latelyFollower).reversed());
        List<String> found = new ArrayList<>();
        for (Book book : text.isEmpty() ? List.<Book>of() : books) {
            List<String> names = new ArrayList<>(List.of(book.title, book.author));
            names.addAll(Arrays.asList(book.tags));
            for (String name : names) {
                if (name.toLowerCase(Locale.ROOT).contains(text) && !found.contains(name))
                    found.add(name);
            }
        }
        List<Object> list = new ArrayList<>();
        for (String word : found.subList(0, Math.min(10, found.size())))
            list.add(Json.obj("word", word));
        return Json.obj("ok", true, "searchHotWords", list);
    }

    /** Books holding every word in title, author, categories or tags: title matches first, then the most followed. */
    private static Object searchBooks(DataStore data, SearchData search, String query) {
        List<String> words = words(query);
        if (words.isEmpty())
            return Json.fail("EMPTY_QUERY");
        List<Book> found = booksMatching(data, words);
        found.sort(Comparator.comparing((Book book) -> containsAll(book.title, words))
                .thenComparingInt(book -> book.latelyFollower).reversed());
        if (!found.isEmpty()) {
            synchronized (data) {
                data.searches.merge(query.trim(), 1, Integer::sum);
            }
        }
        List<Object> books = BookInfoRoutes.summaries(found);
        for (int i = 0; i < found.size(); i++) {
            for (Promotion promotion : search.promotions) {
                if (promotion.book.equals(found.get(i).id))
                    ((Map<String, Object>) books.get(i)).put("promLink", "/promotion/" + promotion.id);
            }
        }
        return Json.obj("ok", true, "books", books);
    }

    /** Book lists holding every word in their title, description, author or books' titles. */
    private static Object searchBookLists(DataStore data, SearchData search, HomeRoutes.HomeData home, String query) {
        List<String> words = words(query);
        if (words.isEmpty())
            return Json.fail("EMPTY_QUERY");
        List<Object> lists = new ArrayList<>();
        for (HomeRoutes.BookList list : home.bookLists) {
            StringBuilder text = new StringBuilder(list.title + " " + list.desc + " " + list.author);
            List<String> covers = new ArrayList<>();
            for (HomeRoutes.BookListEntry entry : list.books) {
                Book book = data.book(entry.book);
                text.append(' ').append(book.title);
                covers.add(book.cover);
            }
            if (!containsAll(text.toString(), words))
                continue;
            List<String> inTitle = new ArrayList<>();
            for (String word : words) {
                if (list.title.toLowerCase(Locale.ROOT).contains(word))
                    inTitle.add(word);
            }
            BookListStats stats = search.bookListStats.getOrDefault(list.id, new BookListStats());
            lists.add(Json.obj("_id", list.id, "title", list.title, "desc", list.desc, "author", list.author,
                    "cover", covers.isEmpty() ? null : covers.get(0), "covers", covers, "bookCount", list.books.size(),
                    "collectorCount", stats.collectorCount, "isDistillate", stats.isDistillate,
                    "highlight", Json.obj("title", inTitle)));
        }
        return Json.obj("ok", true, "bookLists", lists);
    }

    /** Questions holding every word in their title or description, in the order they were put. */
    private static Object searchQuestions(DataStore data, String query) {
        List<String> words = words(query);
        if (words.isEmpty())
            return Json.fail("EMPTY_QUERY");
        List<Object> found = new ArrayList<>();
        synchronized (data) {
            for (Map<String, Object> question : data.questions) {
                if (containsAll(question.get("title") + " " + question.get("desc"), words))
                    found.add(question);
            }
        }
        return Json.obj("ok", true, "questions", found, "next", null);
    }
}
