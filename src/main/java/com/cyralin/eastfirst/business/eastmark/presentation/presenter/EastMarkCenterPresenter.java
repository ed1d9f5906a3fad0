/*
 * Contract between the author home page and its presenter. loadData, refresh and changeSubscribe
 * start requests, and destroy marks the presenter so later responses are dropped. ViewCallback
 * receives profile text and subscription state, category tabs, subscribe results, the offline and
 * empty states, a login prompt and a subscribe guide.
 */
package com.cyralin.eastfirst.business.eastmark.presentation.presenter;

import com.cyralin.eastfirst.business.eastmark.data.model.EastCentreType;

import java.util.ArrayList;

/**
 * 东方号个人主页
 */
public interface EastMarkCenterPresenter {

    void loadData();

    void refresh();

    /**
     * @param subscribed 当前是否已订阅：是则取消订阅，否则订阅
     */
    void changeSubscribe(boolean subscribed);

    void destroy();

    interface ViewCallback {

        void toLogin();

        void onSubscribeSuccess(boolean subscribeState);

        void onSubscribeFail(String msg);

        void onCancelSubscribeSuccess(boolean subscribeState);

        void onCancelSubscribeFail(String msg);

        void showEastInfo(String explain, boolean subscribeState);

        void showTypeTabs();

        void showTypes(ArrayList<EastCentreType.EastType> list);

        void showNoNetwork();

        void showNoContent();

        void showSubscribeGuideDialog();
    }
}
