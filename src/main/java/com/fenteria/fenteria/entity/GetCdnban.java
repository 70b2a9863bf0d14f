package com.fenteria.fenteria.entity;

/**
 * Reply of the CDN init address: data is the server base address.
 */
public class GetCdnban extends HttpBaseBean {
    private String data;

    public String getData() {
        return data;
    }
}
