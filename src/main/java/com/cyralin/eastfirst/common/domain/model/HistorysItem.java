/*
 * Immutable read-history entry set only through its constructor, whose seven arguments go in field
 * order: url, topic, istuji, picnums, type, preload, east. The four ints share their names with
 * NewsEntity fields.
 */
package com.cyralin.eastfirst.common.domain.model;

/**
 * 一条阅读历史
 */
public class HistorysItem {

    private String url;
    private String topic;
    private int istuji;
    private int picnums;
    private String type;
    private int preload;
    private int east;

    public HistorysItem(String url, String topic, int istuji, int picnums, String type, int preload, int east) {
        this.url = url;
        this.topic = topic;
        this.istuji = istuji;
        this.picnums = picnums;
        this.type = type;
        this.preload = preload;
        this.east = east;
    }

    public String getUrl() {
        return url;
    }

    public String getTopic() {
        return topic;
    }

    public int getIstuji() {
        return istuji;
    }

    public int getPicnums() {
        return picnums;
    }

    public String getType() {
        return type;
    }

    public int getPreload() {
        return preload;
    }

    public int getEast() {
        return east;
    }
}
