/*
 * Rules that read AreaChannelManager. Area channels are on when any were set, and a channel is a
 * city channel when its type is an area type and its name is not the province name.
 */
package com.cyralin.eastfirst.business.channel.domain.area.helper;

import cn.com.xkb.toutiao.R;

import com.cyralin.eastfirst.common.domain.model.TitleInfo;
import com.cyralin.eastfirst.utils.ToastUtils;

/**
 * 地方频道规则
 */
public class AreaChannelHelper {

    /**
     * 服务器给了地方频道时开启
     */
    public static boolean isAreaEnabled() {
        return !AreaChannelManager.getInstance().isEmpty();
    }

    /**
     * 城市频道：本省以外的地方频道
     */
    public static boolean isCityChannel(TitleInfo titleInfo) {
        return AreaChannelManager.getInstance().getByType(titleInfo.getType()) != null
                && !ToastUtils.getString(R.string.area_province_name).equals(titleInfo.getName());
    }
}
