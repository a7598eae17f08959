/*
 * Shape of the order check answer's data: status, platform and amount as ints, filled only by
 * reflective JSON parsing since there are no setters.
 */
package com.core.sdk.module;

/** The order check answer: status 0 unpaid, 1 paid, 2 credited. */
public class PayOrderStatusModule {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private int status;
        private int platform;
        private int amount;

        public int getStatus() { return status; }

        public int getPlatform() { return platform; }

        public int getAmount() { return amount; }
    }
}
