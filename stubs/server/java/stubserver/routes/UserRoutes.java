/*
 * The account pages' calls (stand-in for the pay and account back end): recharge channels and
 * plans, Alipay orders and their check, monthly (VIP) plans, charge and consume records, vouchers,
 * redeem codes, bind info, phone codes and binding, nickname change and the user's book lists.
 * Plans, vouchers, codes and binds come from user.json beside the other data files. An order is
 * paid only when a test calls notifyPaid (standing in for Alipay's notice to the back end);
 * phone codes are written to the log instead of being sent.
 */
package stubserver.routes;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.WeakHashMap;

import stubserver.DataStore;
import stubserver.DataStore.Book;
import stubserver.DataStore.User;
import stubserver.Json;
import stubserver.Request;
import stubserver.Router;
import stubserver.Routes;

public final class UserRoutes implements Routes {

    static final class Plan {
        int _id;
        float price;
        String priceDsc;
        int currency;
        int voucher;
        String des;
        int monthly;
        Map<String, Object> bonusGift;
    }

    static final class Voucher {
        String user;
        int amount;
        int balance;
        String expired;
        String from;
    }

    static final class Code {
        String code;
        int voucher;
        String info;
    }

    static final class BookList {
        String id;
        String title;
        String desc;
        String author;
        List<Map<String, String>> books;
    }

    static final class UserData {
        List<Map<String, String>> chargeTypes;
        List<Plan> chargePlans;
        List<Plan> monthPlans;
        List<Voucher> vouchers;
        List<Code> redeemCodes;
        Map<String, Map<String, String>> binds;
        List<BookList> bookLists;
    }

    static final class Order {
        String id;
        String userId;
        Plan plan;
        boolean monthly;
        boolean paid;
        long time;
    }

    private static final Map<DataStore, State> STATES = new WeakHashMap<>();

    /** The orders, records, codes and binds of one server's data. */
    private static final class State {
        final UserData user;
        final Map<String, Order> orders = new HashMap<>();
        final Map<String, List<Map<String, Object>>> chargeRecords = new HashMap<>();
        final Set<String> usedCodes = new HashSet<>();
        final Map<String, String> phoneCodes = new HashMap<>();
        final Random random = new Random();

        State(UserData user) {
            this.user = user;
        }
    }

    /**
     * Alipay's notice that the order was paid: credits the plan (currency and vouchers, or VIP
     * months) once. Only tests call it; nothing in a run pays.
     */
    public static synchronized boolean notifyPaid(DataStore data, String orderId) {
        State state = STATES.get(data);
        Order order = state == null ? null : state.orders.get(orderId);
        if (order == null || order.paid)
            return false;
        synchronized (data) {
            User user = data.user(order.userId);
            order.paid = true;
            data.doneTasks.computeIfAbsent(user.id, k -> new HashSet<>()).add("mg-charge");
            if (order.monthly) {
                long now = System.currentTimeMillis() / 1000L;
                user.vipEnd = Math.max(user.vipEnd, now) + order.plan.monthly * 30L * 86400L;
            } else {
                user.balance += order.plan.currency;
                user.voucherBalance += order.plan.voucher;
            }
            state.chargeRecords.computeIfAbsent(user.id, k -> new ArrayList<>()).add(0, Json.obj(
                    "title", order.monthly ? "开通VIP" + order.plan.monthly + "个月" : "充值" + order.plan.currency + "书币",
                    "desc", "支付宝", "amount", order.plan.price, "time", Json.iso(order.time)));
        }
        return true;
    }

    /** The last code issued for a phone, as the log shows it. */
    public static synchronized String lastCode(DataStore data, String phone) {
        State state = STATES.get(data);
        return state == null ? null : state.phoneCodes.get(phone);
    }

    @Override
    public void register(Router router, DataStore data) {
        State state = new State(load());
        synchronized (UserRoutes.class) {
            STATES.put(data, state);
        }
        router.get("/charge/types", req -> withUser(data, req, user -> chargeTypes(state)));
        router.post("/charge/alipay-order", req -> withUser(data, req, user -> createOrder(state, user, req)));
        router.get("/charge/order-check", req -> withUser(data, req, user -> checkOrder(state, user, req.param("orderId"))));
        router.get("/charge/monthly-plans", req -> withUser(data, req, user -> Json.obj("ok", true, "plans", state.user.monthPlans)));
        router.get("/user/charge-records", req -> withUser(data, req, user -> chargeRecords(state, user)));
        router.get("/user/consume-records", req -> withUser(data, req, user -> consumeRecords(data, user)));
        router.get("/user/vouchers", req -> withUser(data, req, user -> vouchers(data, state, user, req.param("type"))));
        router.post("/user/convert-code", req -> withUser(data, req, user -> convert(data, state, user, req.param("code"))));
        router.get("/user/bind-info", req -> withUser(data, req, user -> Json.obj("ok", true, "bind", binds(data, state, user))));
        router.post("/user/verify-code", req -> withUser(data, req, user -> sendCode(state, req.param("mobile"))));
        router.post("/user/sms-code", req -> sendCode(state, req.param("mobile")));
        router.post("/user/bind-phone", req -> withUser(data, req, user -> bindPhone(data, state, user, req)));
        router.post("/user/bind-platform", req -> withUser(data, req, user -> bindPlatform(data, state, user, req)));
        router.post("/user/change-nickname", req -> withUser(data, req, user -> changeNickname(data, user, req.param("nickname"))));
        router.get("/user/ugc-booklists", req -> withUser(data, req, user -> bookLists(data, state, user)));
    }

    private interface UserHandler {
        Object handle(User user) throws Exception;
    }

    private static Object withUser(DataStore data, Request req, UserHandler handler) throws Exception {
        User user = data.userByToken(req.param("token"));
        return user == null ? Json.fail("TOKEN_INVALID") : handler.handle(user);
    }

    private static UserData load() {
        Path dir = Paths.get(System.getProperty("stubs.data", "stubs/server/data"));
        UserData user;
        try (Reader reader = Files.newBufferedReader(dir.resolve("user.json"), StandardCharsets.UTF_8)) {
            user = Router.GSON.fromJson(reader, UserData.class);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        try (Reader reader = Files.newBufferedReader(dir.resolve("home.json"), StandardCharsets.UTF_8)) {
            user.bookLists = Router.GSON.fromJson(reader, UserData.class).bookLists;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return user;
    }

    /** Every channel offers the same recharge plans. */
    private static Object chargeTypes(State state) {
        List<Object> types = new ArrayList<>();
        for (Map<String, String> type : state.user.chargeTypes)
            types.add(Json.obj("type", type.get("type"), "name", type.get("name"), "plan", state.user.chargePlans));
        return Json.obj("ok", true, "types", types);
    }

    private static Object createOrder(State state, User user, Request req) {
        String productId = req.param("productId");
        Plan plan = null;
        boolean monthly = false;
        for (Plan p : state.user.chargePlans) {
            if (String.valueOf(p._id).equals(productId))
                plan = p;
        }
        for (Plan p : state.user.monthPlans) {
            if (String.valueOf(p._id).equals(productId)) {
                plan = p;
                monthly = true;
            }
        }
        if (plan == null)
            return Json.fail("NO_PLAN");
        Order order = new Order();
        synchronized (UserRoutes.class) {
            order.id = "order-" + (state.orders.size() + 1);
            order.userId = user.id;
            order.plan = plan;
            order.monthly = monthly;
            order.time = System.currentTimeMillis();
            state.orders.put(order.id, order);
        }
        String payString = "out_trade_no=\"" + order.id + "\"&subject=\"" + (monthly ? "VIP" : "recharge")
                + "\"&total_fee=\"" + plan.price + "\"";
        return Json.obj("ok", true, "orderId", order.id, "payOrder", Json.obj("payString", payString));
    }

    private static synchronized Object checkOrder(State state, User user, String orderId) {
        Order order = state.orders.get(orderId);
        if (order == null || !order.userId.equals(user.id))
            return Json.fail("NO_ORDER");
        return order.paid ? Json.obj("ok", true) : Json.fail("NOT_PAID");
    }

    private static synchronized Object chargeRecords(State state, User user) {
        return Json.obj("ok", true, "records", state.chargeRecords.getOrDefault(user.id, List.of()));
    }

    /** One record per book bought from: the chapters and what they cost at the book's price. */
    private static Object consumeRecords(DataStore data, User user) {
        Map<String, Integer> counts = new HashMap<>();
        List<String> order = new ArrayList<>();
        synchronized (data) {
            for (String bought : data.purchases.getOrDefault(user.id, Set.of())) {
                String bookId = bought.substring(0, bought.indexOf('/'));
                if (!counts.containsKey(bookId))
                    order.add(bookId);
                counts.merge(bookId, 1, Integer::sum);
            }
        }
        List<Object> records = new ArrayList<>();
        for (String bookId : order) {
            Book book = data.book(bookId);
            int count = counts.get(bookId);
            records.add(Json.obj("title", book.title, "desc", count + "章", "amount", count * book.chapterPrice));
        }
        return Json.obj("ok", true, "records", records);
    }

    /**
     * The user's vouchers of one kind: "usable", "used" or "expired". What the user has spent of
     * the voucher balance is taken from the usable ones, earliest expiry first.
     */
    private static Object vouchers(DataStore data, State state, User user, String type) {
        long now = System.currentTimeMillis();
        List<Object> list = new ArrayList<>();
        synchronized (data) {
            List<Voucher> usable = new ArrayList<>();
            int held = 0;
            for (Voucher v : state.user.vouchers) {
                if (v.user.equals(user.id) && v.balance > 0 && Instant.parse(v.expired).toEpochMilli() > now) {
                    usable.add(v);
                    held += v.balance;
                }
            }
            usable.sort((a, b) -> a.expired.compareTo(b.expired));
            int spent = Math.max(0, held - user.voucherBalance);
            for (Voucher v : state.user.vouchers) {
                if (!v.user.equals(user.id))
                    continue;
                int balance = v.balance;
                if (usable.contains(v)) {
                    int taken = Math.min(spent, balance);
                    spent -= taken;
                    balance -= taken;
                }
                boolean expired = Instant.parse(v.expired).toEpochMilli() <= now;
                String kind = expired ? "expired" : balance > 0 ? "usable" : "used";
                if (kind.equals(type))
                    list.add(Json.obj("amount", v.amount, "balance", balance, "expired", v.expired, "from", v.from));
            }
        }
        return Json.obj("ok", true, "vouchers", list);
    }

    private static Object convert(DataStore data, State state, User user, String text) {
        if (text == null || text.trim().isEmpty())
            return Json.obj("ok", false, "err", "兑换码不能为空");
        for (Code code : state.user.redeemCodes) {
            if (!code.code.equalsIgnoreCase(text.trim()))
                continue;
            synchronized (data) {
                if (!state.usedCodes.add(user.id + "/" + code.code))
                    return Json.obj("ok", false, "err", "兑换码已使用");
                Voucher voucher = new Voucher();
                voucher.user = user.id;
                voucher.amount = code.voucher;
                voucher.balance = code.voucher;
                voucher.expired = Instant.ofEpochMilli(System.currentTimeMillis() + 30L * 86400000L).toString();
                voucher.from = "兑换码";
                state.user.vouchers.add(voucher);
                user.voucherBalance += code.voucher;
                user.voucherCount++;
            }
            return Json.obj("ok", true, "codeInfo", Json.obj("info", code.info));
        }
        return Json.obj("ok", false, "err", "兑换码无效");
    }

    /** mobile, QQ, weixin, sinaWeibo: each {name} when bound. The phone is the account's. */
    private static Map<String, Object> binds(DataStore data, State state, User user) {
        Map<String, Object> bind = new HashMap<>();
        synchronized (data) {
            if (user.phone != null)
                bind.put("mobile", Json.obj("name", user.phone));
            for (Map.Entry<String, String> entry : state.user.binds.getOrDefault(user.id, Map.of()).entrySet())
                bind.put(entry.getKey(), Json.obj("name", entry.getValue()));
        }
        return bind;
    }

    private static synchronized Object sendCode(State state, String mobile) {
        if (mobile == null || !mobile.matches("1\\d{10}"))
            return Json.fail("BAD_MOBILE");
        String code = String.format("%06d", state.random.nextInt(1000000));
        state.phoneCodes.put(mobile, code);
        System.out.println("[stub] code for " + mobile + ": " + code);
        return Json.obj("ok", true);
    }

    private static Object bindPhone(DataStore data, State state, User user, Request req) {
        String mobile = req.param("mobile");
        synchronized (UserRoutes.class) {
            String code = state.phoneCodes.get(mobile);
            if (code == null || !code.equals(req.param("code")))
                return Json.fail("BAD_CODE");
            state.phoneCodes.remove(mobile);
        }
        synchronized (data) {
            for (User other : data.users) {
                if (other != user && mobile.equals(other.phone))
                    return Json.fail("MOBILE_USED");
            }
            user.phone = mobile;
        }
        return Json.obj("ok", true);
    }

    /** platform is the app's name for it: "QQ", "WeixinNew" or "SinaWeibo". */
    private static Object bindPlatform(DataStore data, State state, User user, Request req) {
        String key = Map.of("QQ", "QQ", "WeixinNew", "weixin", "SinaWeibo", "sinaWeibo").get(req.param("platform"));
        if (key == null || req.param("uid") == null || req.param("uid").isEmpty())
            return Json.fail("BAD_PLATFORM");
        synchronized (data) {
            state.user.binds.computeIfAbsent(user.id, k -> new HashMap<>()).put(key, req.param("uid"));
        }
        return Json.obj("ok", true);
    }

    private static Object changeNickname(DataStore data, User user, String nickname) {
        if (nickname == null || nickname.trim().isEmpty())
            return Json.fail("EMPTY_NICKNAME");
        if (nickname.trim().length() > 12)
            return Json.fail("NICKNAME_TOO_LONG");
        synchronized (data) {
            user.nickname = nickname.trim();
        }
        return Json.obj("ok", true);
    }

    /** The home data's book lists whose author is the user. */
    private static Object bookLists(DataStore data, State state, User user) {
        List<Object> lists = new ArrayList<>();
        for (BookList list : state.user.bookLists) {
            if (!list.author.equals(user.nickname))
                continue;
            Book first = list.books.isEmpty() ? null : data.book(list.books.get(0).get("book"));
            lists.add(Json.obj("_id", list.id, "title", list.title, "desc", list.desc, "author", list.author,
                    "cover", first == null ? null : first.cover, "bookCount", list.books.size(), "collectorCount", 0,
                    "isDraft", false));
        }
        return Json.obj("ok", true, "bookLists", lists);
    }
}
