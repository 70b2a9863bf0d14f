/*
 * Holds only the first invite activity of the reply, nested as `data` and then `firstRow`.
 */
package com.fenteria.fenteria.entity;

/**
 * Reply of invite/getInviteActivitys: the first invite activity, its id and status.
 */
public class GetInviteActivitysBean extends HttpBaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private FirstRowBean firstRow;

        public FirstRowBean getFirstRow() {
            return firstRow;
        }

        public static class FirstRowBean {
            /**
             * Both stay 0 when the reply omits them.
             */
            private int id;
            private int status;

            public int getId() {
                return id;
            }

            public int getStatus() {
                return status;
            }
        }
    }
}
