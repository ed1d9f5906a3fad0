/*
 * Screen callbacks for loading room records: loading state, then either the loaded records or a
 * failure.
 */
package com.cyralin.eastfirst.business.live.view;

import com.cyralin.eastfirst.business.live.data.model.LiveHistoryInfo;

/**
 * 观看历史 / 我的直播间
 */
public interface LiveView {

    void showLoading();

    void hideLoading();

    void onRecordsLoaded(LiveHistoryInfo info);

    void onRecordsLoadFailed();
}
