package com.fenteria.fenteria.entity;

/**
 * Reply of user/getShare and activity/toInvitation: the text and link to share, and for the
 * invitation its picture.
 */
public class GetShareBean extends HttpBaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String content;
        private String linkUrl;
        private String imgUrl;

        public String getContent() {
            return content;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public String getImgUrl() {
            return imgUrl;
        }
    }
}
