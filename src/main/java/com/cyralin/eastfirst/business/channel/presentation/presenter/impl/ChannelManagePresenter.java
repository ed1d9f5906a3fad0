/*
 * Presenter for channel management that works directly on the ChannelManager lists. start fetches
 * the server list; on a reply it refreshes the area channels and seeds local channels only when
 * none are subscribed, then shows the local lists either way. removeTitle and addTitle change the
 * shared lists in memory, saveChanges persists them, and release cancels the pending request.
 */
package com.cyralin.eastfirst.business.channel.presentation.presenter.impl;

import com.cyralin.eastfirst.business.channel.data.local.manager.ChannelManager;
import com.cyralin.eastfirst.business.channel.data.model.ChannelListInfo;
import com.cyralin.eastfirst.business.channel.data.remote.ChannelService;
import com.cyralin.eastfirst.business.channel.domain.area.helper.AreaChannelManager;
import com.cyralin.eastfirst.business.channel.presentation.presenter.ChannelManageContract;
import com.cyralin.eastfirst.common.data.remote.service.ServiceGenerator;
import com.cyralin.eastfirst.common.domain.model.TitleInfo;
import com.cyralin.eastfirst.config.AppConstants;
import com.cyralin.eastfirst.utils.ToastUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 频道管理：从服务器取频道列表（本地还没有频道时以它为准），增删排序后保存到本地
 */
public class ChannelManagePresenter implements ChannelManageContract.ChannelPresenter {

    private final ChannelManageContract.ChannelView view;
    private final ChannelManager channelManager;
    private Call<ChannelListInfo> call;

    public ChannelManagePresenter(ChannelManageContract.ChannelView view) {
        this.view = view;
        channelManager = ChannelManager.getInstance(ToastUtils.getContext());
        view.setPresenter(this);
    }

    @Override
    public void start() {
        call = ServiceGenerator.createService(ChannelService.class).getChannels(AppConstants.channelListUrl);
        call.enqueue(new Callback<ChannelListInfo>() {
            @Override
            public void onResponse(Call<ChannelListInfo> call, Response<ChannelListInfo> response) {
                // A null body, e.g. from an HTTP error, skips the update but still shows the
                // stored channels.
                ChannelListInfo info = response.body();
                if (info != null && info.getData() != null) {
                    AreaChannelManager.getInstance().setAreaChannels(info.getData(), info.getArea());
                    // Stored user channels win over the server list once any are subscribed.
                    if (!channelManager.hasChannels()) {
                        channelManager.setChannels(info.getData());
                    }
                }
                showChannels();
            }

            @Override
            public void onFailure(Call<ChannelListInfo> call, Throwable t) {
                // A call canceled by release shows nothing; other failures fall back to the stored
                // channels.
                if (!call.isCanceled()) {
                    showChannels();
                }
            }
        });
    }

    private void showChannels() {
        view.showChannels(channelManager.getSubscribedChannels(), channelManager.getOtherChannels());
    }

    @Override
    public void saveChanges() {
        channelManager.saveChannels();
    }

    @Override
    public void removeTitle(int position) {
        List<TitleInfo> titles = channelManager.getSubscribedChannels();
        // Out-of-range positions are ignored.
        if (position < 0 || position >= titles.size()) {
            return;
        }
        TitleInfo titleInfo = titles.get(position);
        // Called while the channel is still in my channels, as the contract requires.
        view.onChannelRemoved(position);
        // Inserted at index 0, so the moved channel heads the other list.
        channelManager.getOtherChannels().add(0, titleInfo);
        view.onChannelDeselected(titleInfo);
        // 页面从我的频道里移除它
        view.onDragFinished(true, position);
    }

    @Override
    public List<TitleInfo> getTitles() {
        // Returns the live list, not a copy, so the page's changes reach ChannelManager directly.
        return channelManager.getSubscribedChannels();
    }

    @Override
    public void release() {
        if (call != null) {
            call.cancel();
        }
    }

    @Override
    public void addTitle(TitleInfo titleInfo) {
        titleInfo.setSelected(1);
        // contains prevents a duplicate entry when the channel is already subscribed; equality
        // comes from TitleInfo.
        if (!channelManager.getSubscribedChannels().contains(titleInfo)) {
            channelManager.getSubscribedChannels().add(titleInfo);
        }
        channelManager.getOtherChannels().remove(titleInfo);
    }
}
