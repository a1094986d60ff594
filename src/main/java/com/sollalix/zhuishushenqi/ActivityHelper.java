package com.sollalix.zhuishushenqi;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the screens of the new-user flow (guide, gender, preferences) so that they can all be
 * closed once the user reaches the home screen.
 */
public class ActivityHelper {

    private static ActivityHelper instance;

    private final List<Activity> activities = new ArrayList<>();

    public static synchronized ActivityHelper getInstance() {
        if (instance == null) {
            instance = new ActivityHelper();
        }
        return instance;
    }

    public static void init() {
        getInstance();
    }

    public static void addActivity(Activity activity) {
        List<Activity> list = getInstance().activities;
        if (!list.contains(activity)) {
            list.add(activity);
        }
    }

    /**
     * Finishes every kept activity and forgets them.
     */
    public static void clearActivities() {
        List<Activity> list = getInstance().activities;
        for (Activity activity : new ArrayList<>(list)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        list.clear();
    }

    /**
     * Called when the home screen starts: the flow that led there is closed.
     */
    public static void start() {
        clearActivities();
    }
}
