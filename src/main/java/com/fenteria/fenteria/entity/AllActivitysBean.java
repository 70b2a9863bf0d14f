/*
 * A share-activity list from the server, which the SDK passes on to `FacebookIntegratedActivity`
 * as JSON.
 */
package com.fenteria.fenteria.entity;

import java.util.List;

/**
 * Reply of activity/getAllActivitys: the activities a player can share.
 */
public class AllActivitysBean extends HttpBaseBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Sent back to the server as `activityId` when this activity is shared.
         */
        private int id;
        private String content;
        private String linkUrl;

        public int getId() {
            return id;
        }

        public String getContent() {
            return content;
        }

        public String getLinkUrl() {
            return linkUrl;
        }
    }
}
