/*
 * Fixed description of one share target: a numeric id, a display name, a platform key and an icon
 * resource, all set in the constructor and never changed.
 */
package com.cyralin.eastfirst.business.share.data.model;

/**
 * 分享平台：标识、名称、平台代号与图标
 */
public class Platform {

    private final int id;
    private final String name;
    private final String key;
    private final int iconRes;

    public Platform(int id, String name, String key, int iconRes) {
        this.id = id;
        this.name = name;
        this.key = key;
        this.iconRes = iconRes;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getIconRes() {
        return iconRes;
    }
}
