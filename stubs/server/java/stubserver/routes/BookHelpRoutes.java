package stubserver.routes;

import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubserver.DataStore;
import stubserver.DataStore.User;
import stubserver.Json;
import stubserver.Request;
import stubserver.Router;
import stubserver.Routes;

/**
 * Book help (questions and answers): the lists by tab and the user's own, a question with its
 * answers sorted hottest or newest, following, reporting, deleting (the asker, or a moderator of
 * the "help" board as home.json's blockManagers say), answering and asking with tags. The
 * questions are the data store's (search.json's first ones, searched by SearchRoutes); their
 * times, tags, followers and answers come from bookhelp.json and live in memory.
 */
public final class BookHelpRoutes implements Routes {
    /** The app holds questions to the same length and number of tags. */
    static final int MAX_TITLE_LENGTH = 50;
    static final int MAX_TAGS = 3;

    static final class Tag {
        String _id;
        String name;
    }

    static final class Extra {
        String created;
        List<String> tags;
        Set<String> followers;
    }

    static final class Answer {
        String _id;
        String question;
        String author;
        String content;
        int upvoteCount;
        String created;
    }

    static final class BookHelpData {
        List<Tag> tags;
        Map<String, Extra> questions;
        List<Answer> answers;
    }

    /** One server's state: the questions' extras, all answers and the reports made. */
    static final class State {
        final Map<String, Extra> extras = new HashMap<>();
        final List<Answer> answers = new ArrayList<>();
        final List<String> reports = new ArrayList<>();
        final Map<String, String> tagNames = new HashMap<>();
        int lastId;
    }

    @Override
    public void register(Router router, DataStore data) {
        Path dir = Paths.get(System.getProperty("stubs.data", "stubs/server/data"));
        BookHelpData seed = read(dir.resolve("bookhelp.json"), BookHelpData.class);
        HomeRoutes.HomeData home = read(dir.resolve("home.json"), HomeRoutes.HomeData.class);
        State state = new State();
        state.extras.putAll(seed.questions);
        state.answers.addAll(seed.answers);
        for (Tag tag : seed.tags)
            state.tagNames.put(tag._id, tag.name);
        router.get("/post/help/tags", req -> Json.obj("ok", true, "tags", seed.tags));
        router.get("/post/help/questions", req -> {
            synchronized (data) {
                User user = data.userByToken(req.param("token"));
                List<Map<String, Object>> list = sorted(data, state, req.param("type"));
                if (list == null)
                    return Json.fail("BAD_TYPE");
                return page(list, req, user, state);
            }
        });
        router.get("/post/help/my/{type}", req -> {
            synchronized (data) {
                User user = data.userByToken(req.param("token"));
                if (user == null)
                    return Json.fail("TOKEN_INVALID");
                List<Map<String, Object>> list = sorted(data, state, "all");
                String type = req.param("type");
                if ("publish".equals(type))
                    list.removeIf(q -> !user.id.equals(authorId(q)));
                else if ("attention".equals(type))
                    list.removeIf(q -> !extra(state, q).followers.contains(user.id));
                else
                    return Json.fail("BAD_TYPE");
                return page(list, req, user, state);
            }
        });
        router.get("/post/help/question/{id}", req -> {
            synchronized (data) {
                Map<String, Object> question = find(data, req.param("id"));
                if (question == null)
                    return Json.obj("ok", false, "msg", "question not found");
                return Json.obj("ok", true, "question", detail(data, state, question, data.userByToken(req.param("token"))));
            }
        });
        router.get("/post/help/question/{id}/answers", req -> {
            synchronized (data) {
                Map<String, Object> question = find(data, req.param("id"));
                if (question == null)
                    return Json.obj("ok", false, "msg", "question not found");
                String sort = req.param("sort");
                List<Answer> list = answersOf(state, req.param("id"));
                Comparator<Answer> newest = Comparator.comparing((Answer a) -> Instant.parse(a.created)).reversed();
                if ("trend".equals(sort))
                    list.sort(Comparator.comparingInt((Answer a) -> a.upvoteCount).reversed().thenComparing(newest));
                else if ("newest".equals(sort))
                    list.sort(newest);
                else
                    return Json.fail("BAD_SORT");
                int from = offset(req.param("next"));
                int limit = req.intParam("limit", 10);
                List<Object> answers = new ArrayList<>();
                for (Answer a : list.subList(Math.min(from, list.size()), Math.min(from + limit, list.size()))) {
                    User author = data.user(a.author);
                    answers.add(Json.obj("content", a.content, "created", a.created, "upvoteCount", a.upvoteCount,
                            "author", Json.obj("nickname", author == null ? "" : author.nickname)));
                }
                return Json.obj("ok", true, "answers", answers, "next", from + limit < list.size() ? String.valueOf(from + limit) : null);
            }
        });
        router.post("/post/help/question/{id}/follow", req -> follow(data, state, req, true));
        router.post("/post/help/question/{id}/unfollow", req -> follow(data, state, req, false));
        router.post("/post/help/question/{id}/delete", req -> delete(data, state, req, home, true));
        router.post("/post/help/question/{id}/delete-own", req -> delete(data, state, req, home, false));
        router.post("/post/help/question/{id}/report", req -> {
            synchronized (data) {
                User user = data.userByToken(req.param("token"));
                if (user == null)
                    return Json.fail("TOKEN_INVALID");
                String reason = req.param("reason");
                if (find(data, req.param("id")) == null)
                    return Json.fail("NOT_FOUND");
                if (reason == null || reason.trim().isEmpty())
                    return Json.fail("NO_REASON");
                state.reports.add(user.id + "/" + req.param("id") + "/" + reason);
                return Json.obj("ok", true);
            }
        });
        router.post("/post/help/question/{id}/answer", req -> {
            synchronized (data) {
                User user = data.userByToken(req.param("token"));
                if (user == null)
                    return Json.fail("TOKEN_INVALID");
                Map<String, Object> question = find(data, req.param("id"));
                if (question == null)
                    return Json.fail("NOT_FOUND");
                String content = req.param("content") == null ? "" : req.param("content").trim();
                if (content.isEmpty())
                    return Json.fail("EMPTY_CONTENT");
                String answerId = req.param("answerId");
                if (answerId != null) {
                    for (Answer a : answersOf(state, req.param("id"))) {
                        if (a._id.equals(answerId) && a.author.equals(user.id)) {
                            a.content = content;
                            return Json.obj("ok", true);
                        }
                    }
                    return Json.fail("FORBIDDEN");
                }
                Answer answer = new Answer();
                answer._id = "ua" + (++state.lastId);
                answer.question = req.param("id");
                answer.author = user.id;
                answer.content = content;
                answer.created = Json.iso(System.currentTimeMillis());
                state.answers.add(answer);
                question.put("answerCount", answersOf(state, answer.question).size());
                return Json.obj("ok", true);
            }
        });
        router.post("/post/help/question", req -> {
            synchronized (data) {
                User user = data.userByToken(req.param("token"));
                if (user == null)
                    return Json.fail("TOKEN_INVALID");
                String title = req.param("title") == null ? "" : req.param("title").trim();
                if (title.isEmpty())
                    return Json.fail("EMPTY_TITLE");
                if (title.length() > MAX_TITLE_LENGTH)
                    return Json.fail("TITLE_TOO_LONG");
                List<String> tags = new ArrayList<>();
                for (String tag : (req.param("tags") == null ? "" : req.param("tags")).split(",")) {
                    if (!tag.isEmpty())
                        tags.add(tag);
                }
                if (tags.isEmpty() || tags.size() > MAX_TAGS)
                    return Json.fail("BAD_TAG_COUNT");
                for (String tag : tags) {
                    if (!state.tagNames.containsKey(tag))
                        return Json.fail("BAD_TAG");
                }
                String id = "uq" + (++state.lastId);
                data.questions.add(Json.obj("_id", id, "title", title, "desc", "",
                        "author", Json.obj("_id", user.id, "nickname", user.nickname), "answerCount", 0));
                Extra extra = new Extra();
                extra.created = Json.iso(System.currentTimeMillis());
                extra.tags = tags;
                extra.followers = new LinkedHashSet<>();
                state.extras.put(id, extra);
                return Json.obj("ok", true, "id", id);
            }
        });
    }

    private static <T> T read(Path file, Class<T> type) {
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            return Router.GSON.fromJson(reader, type);
        } catch (Exception e) {
            throw new IllegalStateException(file.toString(), e);
        }
    }

    private static String authorId(Map<String, Object> question) {
        return String.valueOf(((Map<?, ?>) question.get("author")).get("_id"));
    }

    /** A question with no extras yet (put by another route) counts as asked now with no tags. */
    private static Extra extra(State state, Map<String, Object> question) {
        return state.extras.computeIfAbsent(String.valueOf(question.get("_id")), id -> {
            Extra extra = new Extra();
            extra.created = Json.iso(System.currentTimeMillis());
            extra.tags = new ArrayList<>();
            extra.followers = new LinkedHashSet<>();
            return extra;
        });
    }

    private static Map<String, Object> find(DataStore data, String id) {
        for (Map<String, Object> question : data.questions) {
            if (String.valueOf(question.get("_id")).equals(id))
                return question;
        }
        return null;
    }

    private static List<Answer> answersOf(State state, String questionId) {
        List<Answer> list = new ArrayList<>();
        for (Answer a : state.answers) {
            if (a.question.equals(questionId))
                list.add(a);
        }
        return list;
    }

    /**
     * hot: most followers and answers first; all: newest first; wait: newest first of those with
     * no answer. null for another type.
     */
    private static List<Map<String, Object>> sorted(DataStore data, State state, String type) {
        List<Map<String, Object>> list = new ArrayList<>(data.questions);
        Comparator<Map<String, Object>> newest = Comparator.comparing((Map<String, Object> q) -> Instant.parse(extra(state, q).created)).reversed();
        if ("hot".equals(type)) {
            list.sort(Comparator.comparingInt((Map<String, Object> q) -> extra(state, q).followers.size()
                    + answersOf(state, String.valueOf(q.get("_id"))).size()).reversed().thenComparing(newest));
        } else if ("all".equals(type)) {
            list.sort(newest);
        } else if ("wait".equals(type)) {
            list.removeIf(q -> !answersOf(state, String.valueOf(q.get("_id"))).isEmpty());
            list.sort(newest);
        } else {
            return null;
        }
        return list;
    }

    private static int offset(String next) {
        try {
            return next == null ? 0 : Math.max(0, Integer.parseInt(next));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The page from "next" (an offset) of "limit" (10) rows, with the next page's offset when more are left. */
    private static Object page(List<Map<String, Object>> list, Request req, User user, State state) {
        int from = offset(req.param("next"));
        int limit = req.intParam("limit", 10);
        List<Object> questions = new ArrayList<>();
        for (Map<String, Object> q : list.subList(Math.min(from, list.size()), Math.min(from + limit, list.size()))) {
            Map<String, Object> row = new HashMap<>(q);
            row.put("answerCount", answersOf(state, String.valueOf(q.get("_id"))).size());
            row.put("isFollow", user != null && extra(state, q).followers.contains(user.id));
            questions.add(row);
        }
        return Json.obj("ok", true, "questions", questions, "next", from + limit < list.size() ? String.valueOf(from + limit) : null);
    }

    private static Object detail(DataStore data, State state, Map<String, Object> question, User user) {
        String id = String.valueOf(question.get("_id"));
        Extra extra = extra(state, question);
        User author = data.user(authorId(question));
        List<Object> tags = new ArrayList<>();
        for (String tag : extra.tags)
            tags.add(Json.obj("name", state.tagNames.get(tag)));
        Answer mine = null;
        for (Answer a : answersOf(state, id)) {
            if (user != null && a.author.equals(user.id))
                mine = a;
        }
        return Json.obj("title", question.get("title"), "desc", question.get("desc"), "created", extra.created,
                "followCount", extra.followers.size(), "isFollow", user != null && extra.followers.contains(user.id),
                "answerCount", answersOf(state, id).size(), "tagList", tags,
                "author", Json.obj("_id", authorId(question), "avatar", author == null ? null : author.avatar,
                        "nickname", author == null ? "" : author.nickname),
                "bestAnswer", mine == null ? null : Json.obj("_id", mine._id, "content", mine.content));
    }

    private static Object follow(DataStore data, State state, Request req, boolean follow) {
        synchronized (data) {
            User user = data.userByToken(req.param("token"));
            if (user == null)
                return Json.fail("TOKEN_INVALID");
            Map<String, Object> question = find(data, req.param("id"));
            if (question == null)
                return Json.fail("NOT_FOUND");
            if (follow)
                extra(state, question).followers.add(user.id);
            else
                extra(state, question).followers.remove(user.id);
            return Json.obj("ok", true);
        }
    }

    /** A moderator deletes any question, an asker only their own; the answers go with it. */
    private static Object delete(DataStore data, State state, Request req, HomeRoutes.HomeData home, boolean asModerator) {
        synchronized (data) {
            User user = data.userByToken(req.param("token"));
            if (user == null)
                return Json.fail("TOKEN_INVALID");
            Map<String, Object> question = find(data, req.param("id"));
            if (question == null)
                return Json.fail("NOT_FOUND");
            boolean allowed = asModerator
                    ? home.blockManagers.getOrDefault(user.id, List.of()).stream().anyMatch(board -> board.contains("help"))
                    : user.id.equals(authorId(question));
            if (!allowed)
                return Json.fail("FORBIDDEN");
            data.questions.remove(question);
            state.answers.removeIf(a -> a.question.equals(req.param("id")));
            state.extras.remove(req.param("id"));
            return Json.obj("ok", true);
        }
    }
}
