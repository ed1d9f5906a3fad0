package com.cyralin.eastfirst.business.reward.presenter;

import com.cyralin.eastfirst.business.reward.bean.RewardDynamicInfo;

/**
 * 打赏动态
 */
public interface DynamicPresenter {

    /**
     * @param accid    谁的打赏动态
     * @param pageSize 每页条数
     * @param page     第几页，从 1 开始
     * @param tag      0 首次加载，1 刷新，2 加载更多
     */
    void loadDynamics(String accid, int pageSize, int page, int tag);

    /**
     * 订阅或取消订阅这条动态的作者
     *
     * @param position 在列表中的位置
     */
    void changeSubscribe(int position, RewardDynamicInfo info);
}
