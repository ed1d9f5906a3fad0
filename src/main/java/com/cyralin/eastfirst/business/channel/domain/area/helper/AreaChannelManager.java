/*
 * Holds the area channels from the latest server list, keyed by type, in one eager singleton.
 * setAreaChannels replaces the whole set, and the helper queries it.
 */
package com.cyralin.eastfirst.business.channel.domain.area.helper;

import com.cyralin.eastfirst.common.domain.model.TitleInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 地方频道（本省、城市），来自服务器的频道列表
 */
public class AreaChannelManager {

    private static final AreaChannelManager instance = new AreaChannelManager();

    private final Map<String, TitleInfo> channels = new HashMap<String, TitleInfo>();

    public static AreaChannelManager getInstance() {
        return instance;
    }

    /**
     * @param all       全部频道
     * @param areaTypes 其中地方频道的类型
     */
    public void setAreaChannels(List<TitleInfo> all, List<String> areaTypes) {
        // Cleared first so that types dropped by the server do not survive.
        channels.clear();
        for (TitleInfo info : all) {
            if (areaTypes.contains(info.getType())) {
                // If two channels share a type, only the later one is kept.
                channels.put(info.getType(), info);
            }
        }
    }

    public boolean isEmpty() {
        return channels.isEmpty();
    }

    /**
     * @return 这个类型的地方频道，不是地方频道时为 null
     */
    public TitleInfo getByType(String type) {
        return channels.get(type);
    }
}
