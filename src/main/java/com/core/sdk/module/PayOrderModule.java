/*
 * Shape of the order answer's data; with no setters its fields are only filled by reflective JSON
 * parsing.
 */
package com.core.sdk.module;

/** The order answer: params is the URL-encoded payment page or markup. */
public class PayOrderModule {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private String params;
        private String ordernum;

        public String getParams() { return params; }

        public String getOrdernum() { return ordernum; }
    }
}
