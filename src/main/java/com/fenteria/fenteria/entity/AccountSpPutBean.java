package com.fenteria.fenteria.entity;

/**
 * An account in SPUtils' account list.
 */
public class AccountSpPutBean {
    private String loginName;

    public AccountSpPutBean(String loginName) {
        this.loginName = loginName;
    }

    public String getLoginName() {
        return loginName;
    }
}
