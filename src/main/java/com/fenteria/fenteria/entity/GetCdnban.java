package com.fenteria.fenteria.entity;

/**
 * A reply whose data is text: the server base address from the CDN init address, or the
 * translation from sys/translate.
 */
public class GetCdnban extends HttpBaseBean {
    private String data;

    public String getData() {
        return data;
    }
}
