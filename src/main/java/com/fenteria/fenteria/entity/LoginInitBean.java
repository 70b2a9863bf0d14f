package com.fenteria.fenteria.entity;

/**
 * Reply of user/loginInit: lgFlag tells whether the stored login is still valid.
 */
public class LoginInitBean extends HttpBaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private boolean lgFlag;

        public boolean isLgFlag() {
            return lgFlag;
        }
    }
}
