/*
 * Stand-in for the sign-in library's back ends: the account host (https://account.example/...) and
 * the channel host (https://channel.example/user/channel/userInfo) that LoginApiService calls. Users
 * are the data set's users (phone, password); a ticket is the user's token. SMS, voice and picture
 * codes are issued here and written to the log instead of being sent.
 */
package stubserver.routes;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.WeakHashMap;

import javax.imageio.ImageIO;

import stubserver.DataStore;
import stubserver.Reply;
import stubserver.Request;
import stubserver.Router;
import stubserver.Routes;

public final class LoginRoutes implements Routes {

    /** Replies of the account host succeed with 200, the channel host's with 0. */
    private static final int OK = 200;
    private static final int CHANNEL_OK = 0;

    private static final Map<DataStore, State> STATES = new WeakHashMap<>();

    /** Codes issued and rtokens handed out for one server's data. */
    private static final class State {
        final Map<String, String> smsCodes = new HashMap<>();
        /** Device id (the "mac" field every request carries) -> text of the last picture shown. */
        final Map<String, String> captchas = new HashMap<>();
        /** rtoken -> phone it was verified for. */
        final Map<String, String> rtokens = new HashMap<>();
        final Random random = new Random();
    }

    /** The last SMS or voice code issued for a phone, as the log shows it. */
    public static synchronized String lastCode(DataStore data, String phone) {
        State state = STATES.get(data);
        return state == null ? null : state.smsCodes.get(phone);
    }

    /** The text of the last picture captcha shown to a device. */
    public static synchronized String lastCaptcha(DataStore data, String deviceId) {
        State state = STATES.get(data);
        return state == null ? null : state.captchas.get(deviceId);
    }

    @Override
    public void register(Router router, DataStore data) {
        State state = new State();
        synchronized (LoginRoutes.class) {
            STATES.put(data, state);
        }
        router.post("/MobileLogin", r -> mobileLogin(r, data));
        router.get("/GetMobileCode", r -> sendCode(r, data, state, false));
        router.get("/GetVoiceCode", r -> sendCode(r, data, state, true));
        router.post("/MobileCodeLogin", r -> mobileCodeLogin(r, data, state));
        router.post("/VerifySms", r -> verifySms(r, state));
        router.post("/MobileReg", r -> mobileReg(r, data, state));
        router.post("/ResetPwd", r -> resetPwd(r, data, state));
        router.post("/Logout", r -> logout(r, data));
        router.get("/Captcha", r -> captcha(r, state));
        router.get("/CheckAccount", r -> checkAccount(r, data));
        router.get("/CheckTicket", r -> checkTicket(r, data));
        router.get("/user/channel/userInfo", r -> channelUserInfo(r, data));
    }

    private Object mobileLogin(Request r, DataStore data) {
        String phone = r.param("mobile");
        String password = r.param("password");
        if (empty(phone) || empty(password))
            return fail(10001, "参数错误");
        synchronized (data) {
            DataStore.User user = userByPhone(data, phone);
            if (user == null || !password.equals(user.password))
                return fail(26004, "账号或密码错误");
            return signIn(user);
        }
    }

    private Object sendCode(Request r, DataStore data, State state, boolean voice) {
        String phone = r.param("mobile");
        String operation = r.param("operation");
        if (empty(phone) || empty(operation))
            return fail(10001, "参数错误");
        synchronized (data) {
            boolean known = userByPhone(data, phone) != null;
            if (!known && ("mobilecodelogin".equals(operation) || "resetpwd".equals(operation)))
                return fail(26005, "该手机号未注册");
        }
        synchronized (LoginRoutes.class) {
            if ("register".equals(operation) && !voice) {
                String shown = state.captchas.remove(r.param("mac"));
                String typed = r.param("captcha");
                if (shown == null || typed == null || !shown.equalsIgnoreCase(typed.trim()))
                    return fail(52001, typed == null ? "请输入图片验证码" : "图片验证码错误");
            }
            String code = String.format("%06d", state.random.nextInt(1000000));
            state.smsCodes.put(phone, code);
            System.out.println("[login] " + (voice ? "voice" : "SMS") + " code for " + phone + " (" + operation + "): " + code);
        }
        return ok(null);
    }

    private Object mobileCodeLogin(Request r, DataStore data, State state) {
        String phone = r.param("mobile");
        if (empty(phone) || empty(r.param("mobilecode")))
            return fail(10001, "参数错误");
        synchronized (data) {
            DataStore.User user = userByPhone(data, phone);
            if (user == null)
                return fail(26005, "该手机号未注册");
            if (!takeCode(state, phone, r.param("mobilecode")))
                return fail(26006, "验证码错误");
            return signIn(user);
        }
    }

    private Object verifySms(Request r, State state) {
        String phone = r.param("mobile");
        if (empty(phone) || empty(r.param("mobilecode")))
            return fail(10001, "参数错误");
        if (!takeCode(state, phone, r.param("mobilecode")))
            return fail(26006, "验证码错误");
        String rtoken = UUID.randomUUID().toString().replace("-", "");
        synchronized (LoginRoutes.class) {
            state.rtokens.put(rtoken, phone);
        }
        Map<String, Object> result = new HashMap<>();
        result.put("rtoken", rtoken);
        return ok(result);
    }

    private Object mobileReg(Request r, DataStore data, State state) {
        String phone = r.param("mobile");
        String password = r.param("password");
        if (empty(phone) || empty(password))
            return fail(10001, "参数错误");
        if (!phone.equals(takeRtoken(state, r.param("rtoken"))))
            return fail(26008, "验证已过期，请重新获取验证码");
        synchronized (data) {
            if (userByPhone(data, phone) != null)
                return fail(26007, "该手机号已注册");
            DataStore.User user = new DataStore.User();
            user.id = UUID.randomUUID().toString().replace("-", "").substring(0, 24);
            user.phone = phone;
            user.password = password;
            user.nickname = "用户" + phone.substring(Math.max(0, phone.length() - 4));
            user.gender = "male";
            data.users.add(user);
            return signIn(user);
        }
    }

    private Object resetPwd(Request r, DataStore data, State state) {
        String password = r.param("newpwd");
        if (empty(password))
            return fail(10001, "参数错误");
        String phone = takeRtoken(state, r.param("rtoken"));
        synchronized (data) {
            DataStore.User user = phone == null ? null : userByPhone(data, phone);
            if (user == null)
                return fail(26008, "验证已过期，请重新获取验证码");
            user.password = password;
        }
        return ok(operation("resetpwd"));
    }

    private Object logout(Request r, DataStore data) {
        synchronized (data) {
            DataStore.User user = data.userByToken(r.param("ticket"));
            if (user == null)
                return fail(20001, "登录已失效，请重新登录");
            user.token = null;
        }
        return ok(operation("logout"));
    }

    private Object captcha(Request r, State state) throws IOException {
        String text;
        synchronized (LoginRoutes.class) {
            text = String.format("%04d", state.random.nextInt(10000));
            state.captchas.put(r.param("mac"), text);
        }
        System.out.println("[login] picture captcha for device " + r.param("mac") + ": " + text);
        return Reply.bytes("image/png", drawDigits(text));
    }

    private Object checkAccount(Request r, DataStore data) {
        String phone = r.param("username");
        if (empty(phone))
            return fail(10001, "参数错误");
        Map<String, Object> result = new HashMap<>();
        synchronized (data) {
            result.put("exist", userByPhone(data, phone) != null ? 1 : 0);
        }
        result.put("accountType", 1);
        return ok(result);
    }

    private Object checkTicket(Request r, DataStore data) {
        synchronized (data) {
            if (data.userByToken(r.param("ticket")) == null)
                return fail(20001, "登录已失效，请重新登录");
        }
        return ok(operation("checkticket"));
    }

    private Object channelUserInfo(Request r, DataStore data) {
        DataStore.User user;
        synchronized (data) {
            user = data.userByToken(r.param("ticket"));
        }
        if (user == null)
            return envelope(20001, "登录已失效，请重新登录", null);
        Map<String, Object> lite = new HashMap<>();
        lite.put("ticket", user.token);
        lite.put("uuid", user.id);
        lite.put("nickname", user.nickname);
        lite.put("avatar", user.avatar);
        lite.put("mobile", user.phone);
        lite.put("sex", String.valueOf(sex(user)));
        return envelope(CHANNEL_OK, "", lite);
    }

    /** A new ticket replaces the user's previous one; the reply carries the account's user info. */
    private static Object signIn(DataStore.User user) {
        user.token = UUID.randomUUID().toString().replace("-", "");
        Map<String, Object> info = new HashMap<>();
        info.put("ticket", user.token);
        info.put("uuid", user.id);
        info.put("loginaccount", user.phone);
        info.put("mobile", user.phone);
        info.put("relate_mobile", user.phone);
        info.put("nickname", user.nickname);
        info.put("sex", sex(user));
        if (user.avatar != null)
            info.put("avatar", Router.GSON.toJson(Map.of("l", user.avatar)));
        info.put("logintype", 1);
        return ok(info);
    }

    /** 0 unknown, 1 male, 2 female. */
    private static int sex(DataStore.User user) {
        return "female".equals(user.gender) ? 2 : "male".equals(user.gender) ? 1 : 0;
    }

    /** A code is good once, and only for the phone it was sent to. */
    private static synchronized boolean takeCode(State state, String phone, String code) {
        if (code == null || !code.trim().equals(state.smsCodes.get(phone)))
            return false;
        state.smsCodes.remove(phone);
        return true;
    }

    private static synchronized String takeRtoken(State state, String rtoken) {
        return rtoken == null ? null : state.rtokens.remove(rtoken);
    }

    private static DataStore.User userByPhone(DataStore data, String phone) {
        for (DataStore.User user : data.users) {
            if (phone.equals(user.phone))
                return user;
        }
        return null;
    }

    private static Map<String, Object> operation(String name) {
        Map<String, Object> result = new HashMap<>();
        result.put("operation", name);
        return result;
    }

    private static Map<String, Object> ok(Object data) {
        return envelope(OK, "", data);
    }

    private static Map<String, Object> fail(int code, String msg) {
        return envelope(code, msg, null);
    }

    private static Map<String, Object> envelope(int code, String msg, Object data) {
        Map<String, Object> reply = new HashMap<>();
        reply.put("code", code);
        reply.put("msg", msg);
        if (data != null)
            reply.put("data", data);
        return reply;
    }

    private static boolean empty(String value) {
        return value == null || value.trim().isEmpty();
    }

    /** The digits drawn as seven-segment figures, dark on light, so no font is needed. */
    private static byte[] drawDigits(String text) throws IOException {
        int[] segments = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
        BufferedImage image = new BufferedImage(20 + 24 * text.length(), 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xEEEEEE));
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(new Color(0x333333));
        for (int i = 0; i < text.length(); i++) {
            int bits = segments[text.charAt(i) - '0'];
            int x = 10 + 24 * i;
            int[][] rects = {{x + 2, 4, 12, 3}, {x + 14, 6, 3, 13}, {x + 14, 21, 3, 13},
                    {x + 2, 34, 12, 3}, {x - 1, 21, 3, 13}, {x - 1, 6, 3, 13}, {x + 2, 19, 12, 3}};
            for (int s = 0; s < 7; s++) {
                if ((bits & (1 << s)) != 0)
                    g.fillRect(rects[s][0], rects[s][1], rects[s][2], rects[s][3]);
            }
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
