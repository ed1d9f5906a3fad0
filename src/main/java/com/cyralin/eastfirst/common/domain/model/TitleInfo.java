package com.cyralin.eastfirst.common.domain.model;

import java.io.Serializable;

/**
 * 频道（栏目）
 */
public class TitleInfo implements Serializable {

    private String name;
    private String type;
    /** 1: 订阅栏目 */
    private Integer columntype;
    private int selected;
    /** 栏目图片，没有时为空 */
    private String img;

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public Integer getColumntype() {
        return columntype;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public int getSelected() {
        return selected;
    }

    public String getImg() {
        return img;
    }
}
