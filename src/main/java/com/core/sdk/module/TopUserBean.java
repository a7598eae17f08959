/*
 * Shape of the login answer's data: the ids and name, token and sign, the password, the reset,
 * auth and phone-binding flags as ints, a long timestamp, the auth type, and a list of auth
 * entries. With no setters, the fields are only filled by reflective JSON parsing.
 * YZXAutoLoginDialog parses both the saved login info and a token-login answer into this class.
 */
package com.core.sdk.module;

import java.util.List;

/** The login answer. */
public class TopUserBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private String openid;
        private String userid;
        private String password;
        private String token;
        private String sign;
        private String username;
        /**
         * These flags are ints here, while TopToken keeps its resetflag and isauth as strings.
         */
        private int resetflag;
        private int isauth;
        private int isbindphone;
        private long timestamp;
        private String authtype;
        /**
         * Null when the answer has no auth list; each entry carries a status and a popupnum.
         */
        private List<AuthBean> auth;

        public String getOpenid() { return openid; }

        public String getUserid() { return userid; }

        public String getPassword() { return password; }

        public String getToken() { return token; }

        public String getSign() { return sign; }

        public String getUsername() { return username; }

        public int getResetflag() { return resetflag; }

        public int getIsauth() { return isauth; }

        public int getIsbindphone() { return isbindphone; }

        public long getTimestamp() { return timestamp; }

        public String getAuthtype() { return authtype; }

        public List<AuthBean> getAuth() { return auth; }

        public static class AuthBean {
            private int status;
            private int popupnum;

            public int getStatus() { return status; }

            public int getPopupnum() { return popupnum; }
        }
    }
}
