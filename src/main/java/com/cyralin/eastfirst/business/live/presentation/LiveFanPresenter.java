/*
 * Drives the followed-hosts screen. loadFanList fetches successive pages into the view, and
 * changeFollowState hands the request to LiveFollowManager, then tells the view which row to flip
 * on success. The page counter is the only state kept, and it only moves forward.
 */
package com.cyralin.eastfirst.business.live.presentation;

import com.cyralin.eastfirst.business.live.data.model.LiveFanInfo;
import com.cyralin.eastfirst.business.live.data.remote.LiveService;
import com.cyralin.eastfirst.business.live.domain.interactor.LiveFollowManager;
import com.cyralin.eastfirst.business.live.view.LiveFanView;
import com.cyralin.eastfirst.common.data.remote.service.ServiceGenerator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 关注列表：分页加载，关注状态切换
 */
public class LiveFanPresenter {

    private final LiveFanView view;
    // 下一次要加载的页
    private int page = 1;

    public LiveFanPresenter(LiveFanView view) {
        this.view = view;
    }

    /**
     * 每次调用加载下一页；到末页后返回空页
     */
    public void loadFanList(String accid) {
        // Only the first page shows the loading indicator, but hideLoading runs on every reply,
        // success or failure.
        if (page == 1) {
            view.showLoading();
        }
        ServiceGenerator.createService(LiveService.class).getFollowList(accid, page)
                .enqueue(new Callback<LiveFanInfo>() {
                    @Override
                    public void onResponse(Call<LiveFanInfo> call, Response<LiveFanInfo> response) {
                        view.hideLoading();
                        LiveFanInfo info = response.body();
                        if (info == null || info.getStat() != 0) {
                            view.showEmpty();
                            return;
                        }
                        // page advances only when rows came back, so an empty page or a failure
                        // asks for the same page next time. For example, if pages 1 and 2 return
                        // rows, page becomes 3, and if page 3 returns none it stays 3.
                        if (info.getData() != null && info.getData().size() > 0) {
                            page++;
                        }
                        // An empty but valid page still reaches showFanList, while a null body or
                        // a non-zero stat goes to showEmpty.
                        view.showFanList(info);
                    }

                    @Override
                    public void onFailure(Call<LiveFanInfo> call, Throwable t) {
                        view.hideLoading();
                        view.showEmpty();
                    }
                });
    }

    /**
     * @param state 1 关注，0 取消关注；成功后通知 position 行切换
     */
    public void changeFollowState(int state, String hostId, final int position) {
        // A new manager for each toggle ties each callback to its own position, and a failed
        // request changes nothing in the view.
        new LiveFollowManager(new LiveFollowManager.OnFollowListener() {
            @Override
            public void onFollowResult(boolean success) {
                if (success) {
                    view.onFollowToggled(position);
                }
            }
        }).changeFollowState(state, hostId);
    }
}
