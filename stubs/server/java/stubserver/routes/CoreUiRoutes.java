/*
 * Counts clicks per known book and eight-digit date under the key "book/date", and sets a
 * signed-in user's gender to male or female.
 */
package stubserver.routes;

import stubserver.DataStore;
import stubserver.DataStore.User;
import stubserver.Json;
import stubserver.Router;
import stubserver.Routes;

/**
 * Book click reports (counted per book and day) and the gender change of the account.
 */
public final class CoreUiRoutes implements Routes {

    @Override
    public void register(Router router, DataStore data) {
        router.post("/book/click-report", req -> {
            String book = req.param("book");
            String date = req.param("date");
            if (book == null || data.book(book) == null)
                return Json.fail("NO_BOOK");
            if (date == null || !date.matches("\\d{8}"))
                return Json.fail("BAD_DATE");
            synchronized (data) {
                data.bookClicks.merge(book + "/" + date, 1, Integer::sum);
            }
            return Json.obj("ok", true);
        });
        router.post("/user/change-gender", req -> {
            User user = data.userByToken(req.param("token"));
            if (user == null)
                return Json.fail("TOKEN_INVALID");
            String gender = req.param("gender");
            if (!"male".equals(gender) && !"female".equals(gender))
                return Json.fail("BAD_GENDER");
            synchronized (data) {
                user.gender = gender;
            }
            return Json.obj("ok", true);
        });
    }
}
