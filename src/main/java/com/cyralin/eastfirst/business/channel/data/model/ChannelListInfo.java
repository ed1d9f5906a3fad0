/*
 * Server channel-list reply: data holds every channel, and area holds the types of the area
 * channels among them.
 */
package com.cyralin.eastfirst.business.channel.data.model;

import com.cyralin.eastfirst.common.domain.model.TitleInfo;

import java.util.List;

/**
 * 频道列表（服务器应答）：全部频道，地方频道的类型
 */
public class ChannelListInfo {

    private int stat;
    private List<TitleInfo> data;
    private List<String> area;

    public List<TitleInfo> getData() {
        return data;
    }

    public List<String> getArea() {
        return area;
    }
}
