package com.cyralin.eastfirst.business.reward.presenter;

import com.cyralin.eastfirst.business.reward.bean.RewardRecordInfo;

/**
 * 我的打赏
 */
public interface RecordPresenter {

    /**
     * @param pageSize 每页条数
     * @param page     第几页，从 1 开始
     * @param tag      0 首次加载，1 刷新，2 加载更多
     */
    void loadRecords(int pageSize, int page, int tag);

    /**
     * 按这条记录再赏一次：同一篇文章、同样的金额和支付方式
     */
    void rewardAgain(RewardRecordInfo info);
}
