/*
 * Event carrying the id of the order whose payment is starting.
 */
package com.sollalix.zhuishushenqi.event;

public class PayStartEvent {

    private final String orderId;

    public PayStartEvent(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderId() {
        return orderId;
    }
}
