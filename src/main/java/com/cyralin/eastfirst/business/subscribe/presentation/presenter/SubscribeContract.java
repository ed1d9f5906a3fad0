package com.cyralin.eastfirst.business.subscribe.presentation.presenter;

import com.cyralin.eastfirst.business.search.data.NewsSearchInfo;
import com.cyralin.eastfirst.business.search.view.adapter.NewsSearchAdapter;
import com.cyralin.eastfirst.common.presentation.adapter.BeautyAdapter;

import java.util.List;

/**
 * 订阅栏目页
 */
public interface SubscribeContract {

    interface SubscribeView {
        void setPresenter(Object presenter);

        /**
         * 退订前调用，此时频道还在已订阅列表里
         */
        void onUnsubscribed();

        NewsSearchAdapter getAdapter();

        BeautyAdapter getGridAdapter();

        /**
         * @param message 失败时：6 没有内容，其他为网络错误
         */
        void onLoadResult(boolean success, int message);

        /**
         * 2 都不显示，3 列表，4 加载中，5 网络错误，6 没有内容
         */
        void showState(int state);
    }

    interface SubscribePresenter {
        void start();

        void subscribe(String title);

        void unsubscribe(String title);

        /**
         * @param more true 加载下一页，false 从第一页重新加载
         */
        void loadData(boolean more);

        List<NewsSearchInfo.NewsData> getNewsList();
    }
}
