/*
 * Stand-in for the payment SDK's PayTask: a billing service that answers unpaid. It takes no money,
 * so every payment comes back with status 4000 (the payment failed), in the result format
 * resultStatus={...};memo={...};result={...}. Only a test may make it answer paid (9000), by
 * setting the private field paid through reflection; nothing in the app's code can.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    static final String PAID = "9000";
    static final String FAILED = "4000";

    /** Set only by tests, through reflection. */
    private static boolean paid;

    /**
     * The payment screen would show over this activity; the stand-in shows none.
     */
    public PayTask(Activity activity) {
    }

    /**
     * Pays the order that orderInfo describes (key="value" pairs joined by '&') and answers how it
     * went.
     */
    public String pay(String orderInfo) {
        String status;
        String memo;
        String result = "";
        if (orderInfo == null || !orderInfo.contains("=")) {
            status = FAILED;
            memo = "订单信息有误";
        } else if (!paid) {
            status = FAILED;
            memo = "支付未完成";
        } else {
            status = PAID;
            memo = "";
            result = orderInfo + "&success=\"true\"";
        }
        return "resultStatus={" + status + "};memo={" + memo + "};result={" + result + "}";
    }
}
