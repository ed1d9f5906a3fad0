/*
 * Screen callbacks for the follow list: loading state, the loaded list or the empty state, and
 * per-row follow toggles and removals by position.
 */
package com.cyralin.eastfirst.business.live.view;

import com.cyralin.eastfirst.business.live.data.model.LiveFanInfo;

/**
 * 关注列表页
 */
public interface LiveFanView {

    void showLoading();

    void hideLoading();

    void showFanList(LiveFanInfo info);

    void showEmpty();

    void onFollowToggled(int position);

    void onFanRemoved(int position);
}
