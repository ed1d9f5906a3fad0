/*
 * Model of the update-check reply, read through getters only. No setters or constructor set its
 * fields; the Retrofit converter fills them in UpdateChecker.
 */
package com.cyralin.eastfirst.business.ota.update.model;

/**
 * 检查更新的回复：code 为 "0" 时有效，update 表示有比当前更新的版本
 */
public class UpdateInfo {

    private String code;
    private boolean update;
    private String version;
    private String desc;

    public String getCode() {
        return code;
    }

    public boolean isUpdate() {
        return update;
    }

    public String getVersion() {
        return version;
    }

    public String getDesc() {
        return desc;
    }
}
