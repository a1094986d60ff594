package com.sollalix.zhuishushenqi.model;

/**
 * The sign-in calendar: the activity, the days signed, today's state (type 1 may sign, 0 signed),
 * the server date ("yyyy-MM-dd") and one character a day of the past week in log, index i being i
 * days before date ("1" signed, "0" missed and may be made up, "3" not signable).
 */
public class SignEntrty extends TokenCode {
    private String activityId;
    private int days;
    private int type;
    private String date;
    private String log;

    public String getActivityId() {
        return activityId;
    }

    public int getDays() {
        return days;
    }

    public int getType() {
        return type;
    }

    public String getDate() {
        return date;
    }

    public String getLog() {
        return log;
    }
}
