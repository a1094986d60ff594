package com.sollalix.zhuishushenqi.model;

/** A make-up sign to pay for: planId is the missed day ("yyyy-MM-dd") of the sign activity. */
public class SignPayPlan {
    private String planId;
    private String activityId;

    public SignPayPlan(String planId, String activityId) {
        this.planId = planId;
        this.activityId = activityId;
    }

    public String getPlanId() {
        return planId;
    }

    public String getActivityId() {
        return activityId;
    }
}
