/*
 * Shape of the init answer's data: the notice text, the offered pay types as int codes, and the
 * newest version's code and download URL. With no setters, the fields are only filled by
 * reflective JSON parsing, and any part missing from the answer stays null.
 */
package com.core.sdk.module;

import java.util.List;

/** The init answer: notice board, pay types and the newest version. */
public class TopInitModule {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private NoticeBean notice;
        /**
         * Null when the answer has no paylist, so callers must check it before iterating.
         */
        private List<PaylistBean> paylist;
        private VersionBean version;

        public NoticeBean getNotice() { return notice; }

        public List<PaylistBean> getPaylist() { return paylist; }

        public VersionBean getVersion() { return version; }

        public static class NoticeBean {
            private String content;

            public String getContent() { return content; }
        }

        public static class PaylistBean {
            private int type;

            public int getType() { return type; }
        }

        public static class VersionBean {
            /**
             * TopManagerHelp.checkVersion compares this with the app's local version, and only a
             * higher code offers the update at url.
             */
            private int code;
            private String url;

            public int getCode() { return code; }

            public String getUrl() { return url; }
        }
    }
}
