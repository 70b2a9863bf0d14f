package com.fenteria.fenteria.entity;

/**
 * A pay report kept by SPUtils until it is sent: the Play order number and the report's
 * parameters as JSON.
 */
public class PaySpPutBean {
    private String orderNoSky;
    private String upMapStr;
    private String url;

    public PaySpPutBean(String orderNoSky, String upMapStr) {
        this.orderNoSky = orderNoSky;
        this.upMapStr = upMapStr;
    }

    public String getOrderNoSky() {
        return orderNoSky;
    }

    public String getUpMapStr() {
        return upMapStr;
    }

    public String getUrl() {
        return url;
    }
}
