/*
 * Event reporting, through one flag, whether a payment succeeded.
 */
package com.sollalix.zhuishushenqi.event;

public class PayFinishEvent {

    private final boolean success;

    public PayFinishEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
