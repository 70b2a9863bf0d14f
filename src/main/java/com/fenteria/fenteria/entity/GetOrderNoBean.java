package com.fenteria.fenteria.entity;

/**
 * Reply of order/v2/getOrderNo: the order number and the parts of its signature.
 */
public class GetOrderNoBean extends HttpBaseBean {
    private String orderNo;
    private String time;
    private String orderSign;

    public String getOrderNo() {
        return orderNo;
    }

    public String getTime() {
        return time;
    }

    public String getOrderSign() {
        return orderSign;
    }
}
