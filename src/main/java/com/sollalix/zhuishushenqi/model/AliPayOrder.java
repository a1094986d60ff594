/*
 * Order answer from the server: the order id and a nested PayOrder holding the pay string, exposed
 * through getters only.
 */
package com.sollalix.zhuishushenqi.model;

public class AliPayOrder extends TokenCode {
    private String orderId;
    private PayOrder payOrder;

    public String getOrderId() {
        return orderId;
    }

    public PayOrder getPayOrder() {
        return payOrder;
    }

    public static class PayOrder {
        private String payString;

        public String getPayString() {
            return payString;
        }
    }
}
