/*
 * Immutable accid holder; LoginHelper.getAccountInfo builds one only while the online flag is set.
 */
package com.cyralin.eastfirst.common.domain.model;

/**
 * 当前登录的账号
 */
public class AccountInfo {

    private final String accid;

    public AccountInfo(String accid) {
        this.accid = accid;
    }

    public String getAccid() {
        return accid;
    }
}
