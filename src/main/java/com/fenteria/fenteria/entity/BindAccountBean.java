package com.fenteria.fenteria.entity;

/**
 * Reply of user/bindingCheck: bgFlag tells whether the account may still be bound.
 */
public class BindAccountBean extends HttpBaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private boolean bgFlag;

        public boolean isBgFlag() {
            return bgFlag;
        }
    }
}
