/*
 * Contract between the channel-management page and its presenter. The presenter changes the
 * channel lists and reports each move back through the view callbacks, so the page only mirrors
 * those changes.
 */
package com.cyralin.eastfirst.business.channel.presentation.presenter;

import com.cyralin.eastfirst.common.domain.model.TitleInfo;

import java.util.List;

/**
 * 频道管理
 */
public interface ChannelManageContract {

    /**
     * The page side; every call comes from the presenter.
     */
    interface ChannelView {
        void setPresenter(Object presenter);

        void showChannels(List<TitleInfo> selectedChannels, List<TitleInfo> otherChannels);

        /**
         * 频道移到了其他频道
         */
        void onChannelDeselected(TitleInfo titleInfo);

        /**
         * 我的频道的 removePosition 将被移除（列表里还有它）
         */
        void onChannelRemoved(int removePosition);

        /**
         * 处理完毕；selected 为 true 时页面移除 position 处的频道
         */
        void onDragFinished(boolean selected, int position);
    }

    interface ChannelPresenter {
        void start();

        void saveChanges();

        /**
         * 把我的频道的 position 处移到其他频道
         */
        void removeTitle(int position);

        List<TitleInfo> getTitles();

        void release();

        /**
         * 把频道加入我的频道
         */
        void addTitle(TitleInfo titleInfo);
    }
}
