package stubserver.routes;

import java.util.HashSet;

import stubserver.DataStore;
import stubserver.DataStore.User;
import stubserver.Json;
import stubserver.Request;
import stubserver.Router;
import stubserver.Routes;

/**
 * Welfare task reports from UserManager: a task the user finished, a book link the user shared
 * (its source names the task it counts for).
 */
public final class CoreUtilRoutes implements Routes {

    @Override
    public void register(Router router, DataStore data) {
        router.post("/user/task/complete", req -> markDone(data, req, req.param("action")));
        router.post("/user/share", req -> req.param("url") == null ? Json.fail("NO_URL") : markDone(data, req, req.param("source")));
    }

    private static Object markDone(DataStore data, Request req, String task) {
        User user = data.userByToken(req.param("token"));
        if (user == null)
            return Json.fail("TOKEN_INVALID");
        if (task == null || task.isEmpty())
            return Json.fail("NO_TASK");
        synchronized (data) {
            data.doneTasks.computeIfAbsent(user.id, k -> new HashSet<>()).add(task);
        }
        return Json.obj("ok", true);
    }
}
