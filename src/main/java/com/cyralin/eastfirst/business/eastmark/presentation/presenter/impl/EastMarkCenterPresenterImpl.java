/*
 * Presenter for the author home page, reading east_id from the launching intent. loadData checks
 * connectivity, then starts the profile refresh and the category request side by side.
 * changeSubscribe posts the opposite of the current state and routes the outcome to matching
 * success or failure callbacks. Each response handler first checks the destroyed flag set by
 * destroy, so results arriving after the page is gone are ignored, though the calls themselves
 * keep running.
 */
package com.cyralin.eastfirst.business.eastmark.presentation.presenter.impl;

import android.app.Activity;

import cn.com.xkb.toutiao.R;

import com.cyralin.common.utils.prefs.PrefUtils;
import com.cyralin.eastfirst.business.eastmark.data.model.EastCentreType;
import com.cyralin.eastfirst.business.eastmark.data.remote.EastMarkService;
import com.cyralin.eastfirst.business.eastmark.presentation.presenter.EastMarkCenterPresenter;
import com.cyralin.eastfirst.common.data.remote.service.ServiceGenerator;
import com.cyralin.eastfirst.common.domain.interactor.helper.LoginHelper;
import com.cyralin.eastfirst.utils.NetworkUtils;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 东方号个人主页：介绍与订阅状态、内容分类、订阅与取消订阅
 */
public class EastMarkCenterPresenterImpl implements EastMarkCenterPresenter {

    // 首次订阅东方号后显示一次引导
    private static final String KEY_FIRST_SUBSCRIBE = "east_mark_first_subscribe";

    private Activity activity;
    private ViewCallback view;
    private String eastId;
    /**
     * One service instance per presenter, created when the presenter is.
     */
    private EastMarkService service = ServiceGenerator.createService(EastMarkService.class);
    /**
     * Set by destroy and never cleared, so once it is true every later callback returns early.
     */
    private boolean destroyed;

    public EastMarkCenterPresenterImpl(Activity activity, ViewCallback view) {
        this.activity = activity;
        this.view = view;
        eastId = activity.getIntent().getStringExtra("east_id");
    }

    @Override
    public void loadData() {
        // When offline, only the no-network state is shown and neither request is sent.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            view.showNoNetwork();
            return;
        }
        // refresh and getTypes are independent enqueues, so their callbacks may arrive in either
        // order.
        refresh();
        service.getTypes(eastId).enqueue(new Callback<EastCentreType>() {
            @Override
            public void onResponse(Call<EastCentreType> call, Response<EastCentreType> response) {
                if (destroyed) {
                    return;
                }
                EastCentreType types = response.body();
                // A null body, as Retrofit gives for a non-2xx response, is shown as no network; a
                // body with a missing or empty list is shown as no content.
                if (types == null) {
                    view.showNoNetwork();
                } else if (types.getData() == null || types.getData().isEmpty()) {
                    view.showNoContent();
                } else {
                    view.showTypeTabs();
                    view.showTypes(types.getData());
                }
            }

            @Override
            public void onFailure(Call<EastCentreType> call, Throwable t) {
                if (!destroyed) {
                    view.showNoNetwork();
                }
            }
        });
    }

    /**
     * 重新取东方号介绍和订阅状态
     */
    @Override
    public void refresh() {
        service.getInfo(eastId, LoginHelper.getInstance(activity).getAccountId()).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                JsonObject info = response.body();
                // Only a body containing explain updates the view; a failure, or a body without
                // explain, leaves the profile as it was.
                if (!destroyed && info != null && info.has("explain")) {
                    view.showEastInfo(info.get("explain").getAsString(), info.get("issub").getAsBoolean());
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
            }
        });
    }

    @Override
    public void changeSubscribe(final boolean subscribed) {
        LoginHelper loginHelper = LoginHelper.getInstance(activity);
        if (!loginHelper.isLogin()) {
            view.toLogin();
            return;
        }
        // The state sent is the inverse of the current one: an already subscribed user sends 0,
        // and a success then calls onCancelSubscribeSuccess(false); an unsubscribed user sends 1
        // and gets onSubscribeSuccess(true).
        service.subscribe(eastId, loginHelper.getAccountId(), subscribed ? 0 : 1).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                JsonObject result = response.body();
                if (destroyed) {
                    return;
                }
                // A stat of 0 means success; a missing body or any other stat is passed to
                // onFailure with a null throwable, so both failure paths show the same message.
                if (result == null || result.get("stat").getAsInt() != 0) {
                    onFailure(call, null);
                } else if (subscribed) {
                    view.onCancelSubscribeSuccess(false);
                } else {
                    view.onSubscribeSuccess(true);
                    // The preference defaults to true and is written false before the guide is
                    // shown, so later successful subscribes here read false and skip the guide.
                    if (PrefUtils.getBoolean(activity, KEY_FIRST_SUBSCRIBE, true)) {
                        PrefUtils.putBoolean(activity, KEY_FIRST_SUBSCRIBE, false);
                        view.showSubscribeGuideDialog();
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (destroyed) {
                    return;
                }
                String msg = activity.getString(R.string.load_network_error);
                if (subscribed) {
                    view.onCancelSubscribeFail(msg);
                } else {
                    view.onSubscribeFail(msg);
                }
            }
        });
    }

    @Override
    public void destroy() {
        destroyed = true;
    }
}
