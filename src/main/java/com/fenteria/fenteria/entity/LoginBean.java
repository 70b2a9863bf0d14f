/*
 * The account data of a successful platform login, under `data`.
 */
package com.fenteria.fenteria.entity;

/**
 * Reply of user/platformLogin: the account that logged in and its token.
 */
public class LoginBean extends HttpBaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * A long, so ids beyond the int range still fit.
         */
        private long userId;
        private String token;
        private String loginName;

        public long getUserId() {
            return userId;
        }

        public String getToken() {
            return token;
        }

        public String getLoginName() {
            return loginName;
        }
    }
}
