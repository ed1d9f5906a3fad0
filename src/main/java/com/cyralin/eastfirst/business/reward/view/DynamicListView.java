package com.cyralin.eastfirst.business.reward.view;

import com.cyralin.eastfirst.business.reward.bean.RewardDynamicInfo;

import java.util.List;

/**
 * 打赏动态页
 */
public interface DynamicListView {

    void onDynamicsLoaded(List<RewardDynamicInfo> list);

    void onMoreDynamicsLoaded(List<RewardDynamicInfo> list);

    /**
     * 订阅状态变了
     *
     * @param isFollow "1" 已订阅，"0" 未订阅
     */
    void updateItemStatus(int position, String isFollow);

    /**
     * @param type 出错的请求：0 首次加载，1 刷新，2 加载更多
     */
    void onError(int type);
}
