package com.cyralin.eastfirst.business.subscribe.presentation.presenter.impl;

import cn.com.xkb.toutiao.R;

import com.cyralin.eastfirst.business.channel.data.local.manager.ChannelManager;
import com.cyralin.eastfirst.business.search.data.NewsSearchInfo;
import com.cyralin.eastfirst.business.subscribe.data.model.SubscribtCatalogInfo;
import com.cyralin.eastfirst.business.subscribe.data.remote.SubscribeService;
import com.cyralin.eastfirst.business.subscribe.presentation.presenter.SubscribeContract;
import com.cyralin.eastfirst.common.data.remote.service.ServiceGenerator;
import com.cyralin.eastfirst.common.domain.model.BeautyInfo;
import com.cyralin.eastfirst.common.domain.model.TitleInfo;
import com.cyralin.eastfirst.config.AppConstants;
import com.cyralin.eastfirst.utils.ToastUtils;
import com.cyralin.eastfirst.utils.statistics.NotifyManager;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 订阅栏目页：分页加载栏目的新闻（美女栏目为图片），订阅与退订改本地频道并通知各页面（18 订阅，19 退订）
 */
public class SubscribePresenterImpl implements SubscribeContract.SubscribePresenter {

    private final SubscribeContract.SubscribeView view;
    private final SubscribtCatalogInfo catalogInfo;
    private final ChannelManager channelManager;
    private final List<NewsSearchInfo.NewsData> newsList = new ArrayList<NewsSearchInfo.NewsData>();
    private int page;

    public SubscribePresenterImpl(SubscribeContract.SubscribeView view, SubscribtCatalogInfo catalogInfo, int fromType) {
        this.view = view;
        this.catalogInfo = catalogInfo;
        channelManager = ChannelManager.getInstance(ToastUtils.getContext());
    }

    @Override
    public void start() {
        view.setPresenter(this);
    }

    @Override
    public void subscribe(String title) {
        move(channelManager.getOtherChannels(), channelManager.getSubscribedChannels(), title, 1);
        NotifyManager.getInstance().notifyChange(18);
    }

    @Override
    public void unsubscribe(String title) {
        view.onUnsubscribed();
        move(channelManager.getSubscribedChannels(), channelManager.getOtherChannels(), title, 0);
        NotifyManager.getInstance().notifyChange(19);
    }

    private void move(List<TitleInfo> from, List<TitleInfo> to, String title, int selected) {
        for (int i = 0; i < from.size(); i++) {
            if (from.get(i).getName().equals(title)) {
                TitleInfo titleInfo = from.remove(i);
                titleInfo.setSelected(selected);
                to.add(titleInfo);
                channelManager.saveChannels();
                return;
            }
        }
    }

    @Override
    public void loadData(final boolean more) {
        if (!more) {
            page = 0;
            view.showState(4);
        }
        ServiceGenerator.createService(SubscribeService.class)
                .getNews(AppConstants.subscribeNewsUrl, catalogInfo.getType(), page + 1)
                .enqueue(new Callback<NewsSearchInfo>() {
                    @Override
                    public void onResponse(Call<NewsSearchInfo> call, Response<NewsSearchInfo> response) {
                        NewsSearchInfo info = response.body();
                        if (info == null || info.getNewsList() == null) {
                            view.onLoadResult(false, 5);
                            return;
                        }
                        List<NewsSearchInfo.NewsData> list = info.getNewsList();
                        if (!more && list.isEmpty()) {
                            view.onLoadResult(false, 6);
                            return;
                        }
                        page++;
                        if (ToastUtils.getString(R.string.channel_name_meinv).equals(catalogInfo.getTitle())) {
                            // 美女栏目是图片网格
                            if (!more) {
                                view.showState(3);
                            }
                            List<BeautyInfo> beauties = new ArrayList<BeautyInfo>();
                            for (NewsSearchInfo.NewsData data : list) {
                                beauties.add(new BeautyInfo(data.getImg(), data.getUrl(), data.getTopic()));
                            }
                            view.getGridAdapter().addData(beauties);
                            return;
                        }
                        if (!more) {
                            newsList.clear();
                        }
                        newsList.addAll(list);
                        if (!more) {
                            view.showState(3);
                        }
                        view.onLoadResult(true, 0);
                    }

                    @Override
                    public void onFailure(Call<NewsSearchInfo> call, Throwable t) {
                        view.onLoadResult(false, 5);
                    }
                });
    }

    @Override
    public List<NewsSearchInfo.NewsData> getNewsList() {
        return newsList;
    }
}
