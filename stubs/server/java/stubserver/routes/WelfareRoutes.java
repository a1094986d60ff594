/*
 * The welfare centre's back end (stand-in): the task blocks with each task's state for the user,
 * the sign-in calendar, signing in, the make-up sign (paid from the balance), task reward claims
 * and the daily share. Tasks come from welfare.json beside the other data files; states are
 * computed from today's date and the data (sign-ins, tasks reported done, claims, the phone).
 */
package stubserver.routes;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import stubserver.DataStore;
import stubserver.DataStore.User;
import stubserver.Json;
import stubserver.Request;
import stubserver.Router;
import stubserver.Routes;

public final class WelfareRoutes implements Routes {
    static final String ACTIVITY = "daily-sign";

    static final class Task {
        String block;
        String title;
        String action;
        String icon;
        String desc;
        String buttonText;
        String link;
        int voucher;
        int exp;
        /** A daily task counts and pays once a day. */
        boolean daily;
        Map<String, String> share;
    }

    static final class WelfareData {
        int resetSignPrice;
        List<Task> tasks;
    }

    @Override
    public void register(Router router, DataStore data) {
        State state = new State(load());
        router.get("/user/welfare", req -> withUser(data, req, user -> state.welfare(data, user)));
        router.get("/user/sign/entry", req -> withUser(data, req, user -> signEntry(data, user)));
        router.post("/user/sign", req -> withUser(data, req, user -> sign(data, state.welfare, user, req.param("activityId"))));
        router.post("/user/sign/reset", req -> withUser(data, req, user -> {
            String refused = checkReset(data, user, req);
            return refused != null ? Json.fail(refused) : Json.obj("ok", true, "price", state.welfare.resetSignPrice);
        }));
        router.post("/user/sign/reset/pay", req -> withUser(data, req, user -> payReset(data, state.welfare, user, req)));
        router.post("/user/welfare/reward", req -> withUser(data, req, user -> state.reward(data, user, req.param("action"))));
        router.post("/user/welfare/day-share", req -> withUser(data, req, user -> {
            synchronized (data) {
                state.dayDone.add(user.id + "/mg-dayShare/" + LocalDate.now());
            }
            return Json.obj("ok", true);
        }));
    }

    private static Object withUser(DataStore data, Request req, Function<User, Object> handler) {
        User user = data.userByToken(req.param("token"));
        return user == null ? Json.fail("TOKEN_INVALID") : handler.apply(user);
    }

    private static WelfareData load() {
        Path dir = Paths.get(System.getProperty("stubs.data", "stubs/server/data"));
        try (Reader reader = Files.newBufferedReader(dir.resolve("welfare.json"), StandardCharsets.UTF_8)) {
            return Router.GSON.fromJson(reader, WelfareData.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** One server's claims and daily task days. */
    private static final class State {
        final WelfareData welfare;
        /** "userId/action/yyyy-MM-dd": daily tasks done that day. */
        final Set<String> dayDone = new HashSet<>();
        /** "userId/action", plus "/yyyy-MM-dd" for daily tasks: rewards claimed. */
        final Set<String> rewarded = new HashSet<>();

        State(WelfareData welfare) {
            this.welfare = welfare;
        }

        /**
         * Done: the phone task when a phone is bound, daily tasks when reported that day (a report
         * counts for the day it is first seen), the others (first charge: any paid order) when
         * reported.
         */
        private boolean isDone(DataStore data, User user, Task task, String today) {
            Set<String> reported = data.doneTasks.computeIfAbsent(user.id, k -> new HashSet<>());
            if ("mg-bind-phone".equals(task.action))
                return user.phone != null && !user.phone.isEmpty();
            if (!task.daily)
                return reported.contains(task.action);
            if (reported.remove(task.action))
                dayDone.add(user.id + "/" + task.action + "/" + today);
            return dayDone.contains(user.id + "/" + task.action + "/" + today);
        }

        private String rewardKey(User user, Task task, String today) {
            return user.id + "/" + task.action + (task.daily ? "/" + today : "");
        }

        Object welfare(DataStore data, User user) {
            String today = LocalDate.now().toString();
            Map<String, List<Map<String, Object>>> blocks = new LinkedHashMap<>();
            synchronized (data) {
                for (Task task : welfare.tasks) {
                    boolean done = isDone(data, user, task, today);
                    boolean claimed = rewarded.contains(rewardKey(user, task, today));
                    blocks.computeIfAbsent(task.block, k -> new ArrayList<>()).add(Json.obj(
                            "icon", "/welfare/" + task.action, "title", task.title, "voucher", task.voucher, "exp", task.exp,
                            "rewardStatus", claimed, "status", done, "action", task.action, "desc", task.desc,
                            "buttonText", claimed ? "已领取" : done ? "领取" : task.buttonText,
                            "link", task.link == null ? "" : task.link, "share", task.share));
                }
            }
            List<Object> list = new ArrayList<>();
            blocks.forEach((block, tasks) -> list.add(Json.obj("block", block, "task", tasks)));
            return Json.obj("ok", true, "isNew", user.newUserEnd > System.currentTimeMillis() / 1000L, "data", list);
        }

        Object reward(DataStore data, User user, String action) {
            String today = LocalDate.now().toString();
            for (Task task : welfare.tasks) {
                if (!task.action.equals(action))
                    continue;
                synchronized (data) {
                    if (!isDone(data, user, task, today))
                        return Json.fail("TASK_NOT_DONE");
                    if (!rewarded.add(rewardKey(user, task, today)))
                        return Json.fail("TASK_REWARDED");
                    user.voucherBalance += task.voucher;
                }
                return Json.obj("ok", true, "voucher", task.voucher, "exp", task.exp);
            }
            return Json.fail("NO_TASK");
        }
    }

    /**
     * days: all days signed; type 1 while today is unsigned; log: one character a day from today
     * back, "1" signed, "0" not.
     */
    private static Object signEntry(DataStore data, User user) {
        LocalDate today = LocalDate.now();
        StringBuilder log = new StringBuilder();
        List<String> days;
        synchronized (data) {
            days = new ArrayList<>(data.signIns.getOrDefault(user.id, List.of()));
        }
        for (int i = 0; i < 7; i++)
            log.append(days.contains(today.minusDays(i).toString()) ? "1" : "0");
        return Json.obj("ok", true, "activityId", ACTIVITY, "days", days.size(),
                "type", days.contains(today.toString()) ? 0 : 1, "date", today.toString(), "log", log.toString());
    }

    /**
     * Signs today, once. Every 7th day signed gives days of monthly reading (one per week signed),
     * the other days 5 to 20 vouchers, the number drawn from the user and the date.
     */
    private static Object sign(DataStore data, WelfareData welfare, User user, String activityId) {
        if (!ACTIVITY.equals(activityId))
            return Json.fail("ACTIVITY_DOES_NOT_EXIST");
        String today = LocalDate.now().toString();
        long now = System.currentTimeMillis();
        int day = 0;
        int amount = 0;
        synchronized (data) {
            if (!data.signIn(user, today))
                return Json.fail("SIGNED_TODAY");
            int count = data.signIns.get(user.id).size();
            if (count % 7 == 0) {
                day = count / 7;
                user.vipEnd = Math.max(user.vipEnd, now / 1000L) + day * 86400L;
            } else {
                amount = 5 + Math.floorMod((user.id + today).hashCode(), 16);
                user.voucherBalance += amount;
            }
        }
        Map<String, String> share = null;
        for (Task task : welfare.tasks) {
            if (task.share != null)
                share = task.share;
        }
        return Json.obj("ok", true, "time", Json.iso(now), "day", day, "amount", amount, "monthly", user.vipEnd, "share", share);
    }

    /** Null when the date may be made up: one of the six days before today, not signed. */
    private static String checkReset(DataStore data, User user, Request req) {
        if (!ACTIVITY.equals(req.param("activityId")))
            return "ACTIVITY_DOES_NOT_EXIST";
        LocalDate date;
        try {
            date = LocalDate.parse(req.param("date"));
        } catch (RuntimeException e) {
            return "DATE_INVALID";
        }
        LocalDate today = LocalDate.now();
        if (!date.isBefore(today) || date.isBefore(today.minusDays(6)))
            return "DATE_INVALID";
        synchronized (data) {
            return data.signIns.getOrDefault(user.id, List.of()).contains(date.toString()) ? "SIGNED" : null;
        }
    }

    private static Object payReset(DataStore data, WelfareData welfare, User user, Request req) {
        String refused = checkReset(data, user, req);
        if (refused != null)
            return Json.fail(refused);
        synchronized (data) {
            if (user.balance < welfare.resetSignPrice)
                return Json.fail("BALANCE_NOT_ENOUGH");
            user.balance -= welfare.resetSignPrice;
            data.signIn(user, req.param("date"));
        }
        return Json.obj("ok", true, "balance", user.balance);
    }
}
