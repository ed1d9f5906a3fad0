/*
 * Receives results from RecordPresenterImpl: tags 0 and 1 arrive through onRecordsLoaded, tag 2
 * through onMoreRecords, and failures through onError with the same tag.
 */
package com.cyralin.eastfirst.business.reward.view;

import com.cyralin.eastfirst.business.reward.bean.RewardRecordInfo;

import java.util.List;

/**
 * 我的打赏页
 */
public interface RecordListView {

    void onRecordsLoaded(List<RewardRecordInfo> list);

    void onMoreRecords(List<RewardRecordInfo> list);

    /**
     * @param type 出错的请求：0 首次加载，1 刷新，2 加载更多
     */
    void onError(int type);
}
