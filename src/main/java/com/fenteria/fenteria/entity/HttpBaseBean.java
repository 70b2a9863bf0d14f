package com.fenteria.fenteria.entity;

/**
 * The fields every server reply carries: code 0 is success, msg the server's message.
 */
public class HttpBaseBean {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
