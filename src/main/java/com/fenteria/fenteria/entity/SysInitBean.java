/*
 * Adds the protocol address to the common reply fields.
 */
package com.fenteria.fenteria.entity;

/**
 * Reply of sys/init.
 */
public class SysInitBean extends HttpBaseBean {
    private String protocolUrl;

    public String getProtocolUrl() {
        return protocolUrl;
    }
}
