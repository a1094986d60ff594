package stubserver;

import java.time.Instant;
import java.util.LinkedHashMap;
import java.util.Map;

/** Small helpers for building JSON answers. */
public final class Json {
    private Json() {
    }

    /** An object from name/value pairs, in that order. */
    public static Map<String, Object> obj(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i + 1 < pairs.length; i += 2)
            map.put(String.valueOf(pairs[i]), pairs[i + 1]);
        return map;
    }

    /** {ok: false, code: code}: the app reads code (e.g. "TOKEN_INVALID"). */
    public static Map<String, Object> fail(String code) {
        return obj("ok", false, "code", code);
    }

    /** A date as the app's Gson reads it: ISO-8601, UTC. */
    public static String iso(long millis) {
        return Instant.ofEpochMilli(millis).toString();
    }
}
