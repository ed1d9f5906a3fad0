/*
 * Loads watch-history or own-room records page by page into the view and sends delete requests. A
 * single page counter serves whichever type is passed, so switching types on one presenter carries
 * the page number over. hideLoading runs on every outcome, even when loading was never shown.
 */
package com.cyralin.eastfirst.business.live.presenter;

import com.cyralin.eastfirst.business.live.data.model.LiveHistoryInfo;
import com.cyralin.eastfirst.business.live.data.remote.LiveService;
import com.cyralin.eastfirst.business.live.view.LiveView;
import com.cyralin.eastfirst.common.data.remote.service.ServiceGenerator;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 观看历史 / 我的直播间记录：分页加载、删除
 */
public class LiveRoomPresenter {

    private final LiveView view;
    private final LiveService service = ServiceGenerator.createService(LiveService.class);
    // 下一次要加载的页
    private int page = 1;

    public LiveRoomPresenter(LiveView view) {
        this.view = view;
    }

    /**
     * 每次调用加载下一页；到末页后返回空页
     *
     * @param type        0 观看历史，1 我的直播间
     * @param showLoading 是否显示加载框
     */
    public void loadRecords(int type, String accid, boolean showLoading) {
        if (showLoading) {
            view.showLoading();
        }
        service.getRecords(type, accid, page).enqueue(new Callback<LiveHistoryInfo>() {
            @Override
            public void onResponse(Call<LiveHistoryInfo> call, Response<LiveHistoryInfo> response) {
                view.hideLoading();
                LiveHistoryInfo info = response.body();
                if (info == null || info.getStat() != 0) {
                    view.onRecordsLoadFailed();
                    return;
                }
                // Same paging rule as the follow list: page grows only after a non-empty page, so
                // after page 1 returns rows the next call asks for page 2.
                if (info.getData() != null && info.getData().size() > 0) {
                    page++;
                }
                // An empty but valid page still reaches onRecordsLoaded, and only a null body, a
                // non-zero stat or a transport error go to onRecordsLoadFailed.
                view.onRecordsLoaded(info);
            }

            @Override
            public void onFailure(Call<LiveHistoryInfo> call, Throwable t) {
                view.hideLoading();
                view.onRecordsLoadFailed();
            }
        });
    }

    /**
     * @param all        1 全部删除，0 删除 historyrow 一条
     */
    public void deleteRecords(String accid, int type, int all, String historyrow) {
        // The view gets no callback for either outcome, and page is left unchanged after a delete.
        service.deleteRecords(accid, type, all, historyrow).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
            }
        });
    }
}
