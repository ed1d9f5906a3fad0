/*
 * Sends a follow or unfollow request for the logged-in account and reduces the reply to one
 * boolean for an optional listener. The account id is read at call time, and the request runs
 * asynchronously through Retrofit. Success means a body with stat 0, while a missing body, a
 * missing stat or a transport failure all report false.
 */
package com.cyralin.eastfirst.business.live.domain.interactor;

import com.cyralin.eastfirst.business.live.data.remote.LiveService;
import com.cyralin.eastfirst.common.data.remote.service.ServiceGenerator;
import com.cyralin.eastfirst.common.domain.interactor.helper.LoginHelper;
import com.cyralin.eastfirst.utils.ToastUtils;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 关注 / 取消关注主播（当前登录账号）
 */
public class LiveFollowManager {

    public interface OnFollowListener {
        void onFollowResult(boolean success);
    }

    private final OnFollowListener listener;

    /**
     * @param listener 结果回调，可为 null
     */
    public LiveFollowManager(OnFollowListener listener) {
        this.listener = listener;
    }

    /**
     * @param state 1 关注，0 取消关注
     */
    public void changeFollowState(int state, String anchorId) {
        // The account id comes from the login helper, using the context that ToastUtils provides,
        // so no Activity has to be passed in.
        String accid = LoginHelper.getInstance(ToastUtils.getContext()).getAccountId();
        ServiceGenerator.createService(LiveService.class).follow(accid, anchorId, state)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        JsonObject body = response.body();
                        // For example, {"stat":0,"fanscnt":5} gives true, while {"stat":1} or an
                        // HTTP error with no body gives false. The fanscnt in the reply is not
                        // used.
                        notifyResult(body != null && body.has("stat") && body.get("stat").getAsInt() == 0);
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        notifyResult(false);
                    }
                });
    }

    /**
     * Keeping the null check here lets both callbacks report without each testing for a listener.
     */
    private void notifyResult(boolean success) {
        if (listener != null) {
            listener.onFollowResult(success);
        }
    }
}
