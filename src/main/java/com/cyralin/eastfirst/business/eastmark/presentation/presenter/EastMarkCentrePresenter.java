/*
 * Contract for the author section of the detail page. The presenter pages through articles, loads
 * the profile and subscription state, toggles subscription and opens tapped items. It reports to
 * IView through separate success and failure calls for refresh and load-more, with setHasMore
 * telling the view whether another page exists. toLogin is called when an action needs an account
 * and nobody is logged in.
 */
package com.cyralin.eastfirst.business.eastmark.presentation.presenter;

import android.view.View;
import android.widget.AdapterView;

import com.cyralin.eastfirst.business.eastmark.data.model.EastMarkInfo;

import java.util.ArrayList;

/**
 * 详情页 东方号
 */
public interface EastMarkCentrePresenter {

    /**
     * @param firstLoad 首次加载时连同东方号介绍一起加载；下拉刷新只取第一页
     */
    void loadData(boolean firstLoad);

    void loadMore();

    void loadEastMarkInfo();

    /**
     * @param subscribed 当前是否已订阅：是则取消订阅，否则订阅
     */
    void changeSubscribe(View view, boolean subscribed);

    void onItemClick(AdapterView<?> parent, View view, int position, long id);

    void destroy();

    interface IView {

        void onRefreshSuccess(ArrayList<EastMarkInfo> marks);

        void onLoadMoreSuccess(ArrayList<EastMarkInfo> marks);

        void onRefreshFail(String message);

        void onLoadMoreFail(String message);

        void setHasMore(boolean hasMore);

        void onSubscribeSuccess(boolean subscribeState);

        void onSubscribeFail(String message);

        void onCancelSubscribeSuccess(boolean subscribeState);

        void onCancelSubscribeFail(String message);

        void onEastMarkInfoLoaded(String explain, boolean isSubscribe);

        void showToast(String message);

        void showNoNetwork();

        void toLogin();
    }
}
