package com.cyralin.eastfirst.business.subscribe.data.model;

import com.cyralin.eastfirst.common.domain.model.TitleInfo;

import java.io.Serializable;

/**
 * 可订阅的栏目。和同名的频道（TitleInfo）相等，所以能在频道列表里查找它。
 */
public class SubscribtCatalogInfo implements Serializable {

    private String title;
    private String type;
    private int isSearch;
    private String img;
    private String maintype;

    public SubscribtCatalogInfo(TitleInfo titleInfo) {
        title = titleInfo.getName();
        type = titleInfo.getType();
        maintype = titleInfo.getType();
        img = titleInfo.getImg();
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getIsSearch() {
        return isSearch;
    }

    public String getImg() {
        return img;
    }

    public String getMaintype() {
        return maintype;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof TitleInfo) {
            return title.equals(((TitleInfo) o).getName());
        }
        return o instanceof SubscribtCatalogInfo && title.equals(((SubscribtCatalogInfo) o).title);
    }

    @Override
    public int hashCode() {
        return title.hashCode();
    }
}
