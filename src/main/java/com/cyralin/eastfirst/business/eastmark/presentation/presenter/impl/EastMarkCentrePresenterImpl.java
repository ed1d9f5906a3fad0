/*
 * Presenter for the author section of the detail page, reading east_id and east_name from the
 * intent. loadData fetches page 1 of all articles and, on the first load, the profile as well.
 * loadMore requests the page after the last one loaded and advances the counter only on success,
 * so a failed page is requested again by the next loadMore. Subscribing works as on the home page
 * but without the guide, and onItemClick opens the tapped article with the author's id and name.
 * Every handler checks destroyed first.
 */
package com.cyralin.eastfirst.business.eastmark.presentation.presenter.impl;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import cn.com.xkb.toutiao.R;

import com.cyralin.eastfirst.business.eastmark.data.model.EastMarkInfo;
import com.cyralin.eastfirst.business.eastmark.data.model.EastMarkNews;
import com.cyralin.eastfirst.business.eastmark.data.remote.EastMarkService;
import com.cyralin.eastfirst.business.eastmark.presentation.presenter.EastMarkCentrePresenter;
import com.cyralin.eastfirst.common.data.remote.service.ServiceGenerator;
import com.cyralin.eastfirst.common.domain.interactor.helper.LoginHelper;
import com.cyralin.eastfirst.utils.NetworkUtils;
import com.cyralin.eastfirst.utils.NewsNavigator;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 详情页 东方号：文章列表分页、介绍与订阅状态、订阅与取消订阅、打开文章
 */
public class EastMarkCentrePresenterImpl implements EastMarkCentrePresenter {

    private Activity activity;
    private IView view;
    private String eastId;
    private String eastName;
    private EastMarkService service = ServiceGenerator.createService(EastMarkService.class);
    // 已加载到的页
    private int page;
    private boolean destroyed;

    public EastMarkCentrePresenterImpl(Activity activity, IView view) {
        this.activity = activity;
        this.view = view;
        eastId = activity.getIntent().getStringExtra("east_id");
        eastName = activity.getIntent().getStringExtra("east_name");
    }

    @Override
    public void loadData(final boolean firstLoad) {
        // Only loadData checks connectivity; loadMore relies on the request failing.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            view.showNoNetwork();
            return;
        }
        // The first load also fetches the profile, while a later refresh passes false and reloads
        // only the articles.
        if (firstLoad) {
            loadEastMarkInfo();
        }
        // Retrofit leaves out a null query parameter, so no typeid is sent, which the service
        // treats as all articles.
        service.getNews(eastId, null, 1).enqueue(new Callback<EastMarkNews>() {
            @Override
            public void onResponse(Call<EastMarkNews> call, Response<EastMarkNews> response) {
                EastMarkNews news = response.body();
                if (destroyed) {
                    return;
                }
                // An empty first page is reported as a refresh failure with the no-content
                // message, not as an empty success, and the page counter is left unchanged.
                if (news == null || news.getData() == null || news.getData().isEmpty()) {
                    view.onRefreshFail(activity.getString(R.string.east_mark_no_content));
                } else {
                    // The counter, which starts at 0, is reset to 1 so that the next loadMore asks
                    // for page 2 even if deeper pages had been loaded before this refresh.
                    page = 1;
                    view.onRefreshSuccess(news.getData());
                    view.setHasMore(news.isHasmore());
                }
            }

            @Override
            public void onFailure(Call<EastMarkNews> call, Throwable t) {
                if (!destroyed) {
                    view.onRefreshFail(activity.getString(R.string.load_network_error));
                }
            }
        });
    }

    @Override
    public void loadMore() {
        // If no refresh has succeeded yet, the counter is 0 and this asks for page 1.
        service.getNews(eastId, null, page + 1).enqueue(new Callback<EastMarkNews>() {
            @Override
            public void onResponse(Call<EastMarkNews> call, Response<EastMarkNews> response) {
                EastMarkNews news = response.body();
                if (destroyed) {
                    return;
                }
                // Only a missing body or list counts as failure here; an empty list is still a
                // success, increments the counter and passes hasmore along.
                if (news == null || news.getData() == null) {
                    onFailure(call, null);
                    return;
                }
                page++;
                view.onLoadMoreSuccess(news.getData());
                view.setHasMore(news.isHasmore());
            }

            @Override
            public void onFailure(Call<EastMarkNews> call, Throwable t) {
                if (!destroyed) {
                    String message = activity.getString(R.string.load_network_error);
                    // A failure both shows a toast and tells the view, with the same message.
                    view.showToast(message);
                    view.onLoadMoreFail(message);
                }
            }
        });
    }

    @Override
    public void loadEastMarkInfo() {
        service.getInfo(eastId, LoginHelper.getInstance(activity).getAccountId()).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                JsonObject info = response.body();
                // Only a body containing explain is passed on; failures are ignored and the
                // previous state stays.
                if (!destroyed && info != null && info.has("explain")) {
                    view.onEastMarkInfoLoaded(info.get("explain").getAsString(), info.get("issub").getAsBoolean());
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
            }
        });
    }

    @Override
    public void changeSubscribe(View v, final boolean subscribed) {
        LoginHelper loginHelper = LoginHelper.getInstance(activity);
        if (!loginHelper.isLogin()) {
            view.toLogin();
            return;
        }
        // As on the home page, the state sent is the inverse of the current one: true sends 0 to
        // cancel, false sends 1 to subscribe.
        service.subscribe(eastId, loginHelper.getAccountId(), subscribed ? 0 : 1).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                JsonObject result = response.body();
                if (destroyed) {
                    return;
                }
                // A missing body or a stat other than 0 goes to onFailure, so both failure paths
                // report the network error message.
                if (result == null || result.get("stat").getAsInt() != 0) {
                    onFailure(call, null);
                } else if (subscribed) {
                    view.onCancelSubscribeSuccess(false);
                } else {
                    view.onSubscribeSuccess(true);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (destroyed) {
                    return;
                }
                String message = activity.getString(R.string.load_network_error);
                if (subscribed) {
                    view.onCancelSubscribeFail(message);
                } else {
                    view.onSubscribeFail(message);
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // Positions that are not articles, such as a list header or footer, fail the instanceof
        // check and are ignored.
        Object item = parent.getItemAtPosition(position);
        if (item instanceof EastMarkInfo) {
            NewsNavigator.openEast(activity, ((EastMarkInfo) item).toTopNewsInfo(eastId, eastName), null, null);
        }
    }

    @Override
    public void destroy() {
        destroyed = true;
    }
}
