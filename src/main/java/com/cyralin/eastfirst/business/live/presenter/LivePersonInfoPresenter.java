/*
 * Runs the profile page's two network actions and reports each result to the view. One action
 * uploads an avatar as a Base64 string and gets back its URL, and the other saves the profile
 * fields. Each action shows loading before its request and hides it in both callbacks. One service
 * instance is created per presenter and shared by both actions.
 */
package com.cyralin.eastfirst.business.live.presenter;

import com.cyralin.eastfirst.business.live.data.model.LiveCenterInfo;
import com.cyralin.eastfirst.business.live.data.model.LiveUserInfo;
import com.cyralin.eastfirst.business.live.data.remote.LiveService;
import com.cyralin.eastfirst.business.live.view.LiveInfoView;
import com.cyralin.eastfirst.common.data.remote.service.ServiceGenerator;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 直播个人信息：上传头像、保存资料
 */
public class LivePersonInfoPresenter {

    private final LiveInfoView view;
    private final LiveService service = ServiceGenerator.createService(LiveService.class);

    public LivePersonInfoPresenter(LiveInfoView view) {
        this.view = view;
    }

    public void saveUserInfo(LiveUserInfo info) {
        view.showLoading();
        // The fields are taken from info as they stand, so an uploaded avatar URL reaches the
        // server only if it was put into headpic first.
        service.saveUserInfo(info.getAccid(), info.getNickname(), info.getHeadpic(), info.getSex(), info.getAge(),
                info.getIntroduce()).enqueue(new Callback<LiveCenterInfo>() {
            @Override
            public void onResponse(Call<LiveCenterInfo> call, Response<LiveCenterInfo> response) {
                view.hideLoading();
                // The body goes to the view without checks. It is null on an HTTP error, and the
                // view is left to read stat values such as 1001.
                view.onSaveResult(response.body());
            }

            @Override
            public void onFailure(Call<LiveCenterInfo> call, Throwable t) {
                view.hideLoading();
                view.onSaveFailure();
            }
        });
    }

    /**
     * @param image Base64 编码的图片
     * @param ext   扩展名，如 ".jpeg"
     */
    public void uploadAvatar(String image, String ext, String accid) {
        view.showLoading();
        service.uploadAvatar(accid, ext, image).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                view.hideLoading();
                JsonObject body = response.body();
                // Success needs a body that has a url key and stat 0, for example
                // {"stat":0,"url":"…"}, which passes that url to onUploadSuccess.
                if (body != null && body.has("url") && body.get("stat").getAsInt() == 0) {
                    view.onUploadSuccess(body.get("url").getAsString());
                } else {
                    view.onUploadFailure();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                view.hideLoading();
                view.onUploadFailure();
            }
        });
    }
}
