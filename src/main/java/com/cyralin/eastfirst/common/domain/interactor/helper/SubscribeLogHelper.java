/*
 * Sends one subscribe or unsubscribe record to the server and forgets it: the Retrofit call is
 * queued asynchronously and the caller gets nothing back. The reply goes only to the debug log and
 * a failure only to the error log, so a lost report is neither retried nor shown to the user.
 */
package com.cyralin.eastfirst.common.domain.interactor.helper;

import com.cyralin.eastfirst.business.subscribe.data.remote.SubscribeService;
import com.cyralin.eastfirst.common.data.remote.service.ServiceGenerator;
import com.cyralin.eastfirst.common.domain.model.SimpleHttpResposeEntity;
import com.cyralin.eastfirst.utils.LogUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 订阅、退订记录上报
 */
public class SubscribeLogHelper {

    /**
     * @param code   来源（17、18）
     * @param action 1 订阅，0 退订
     */
    public static void report(String url, int code, String title, int action, String maintype) {
        ServiceGenerator.createService(SubscribeService.class).log(url, code, title, action, maintype)
                .enqueue(new Callback<SimpleHttpResposeEntity>() {
                    @Override
                    public void onResponse(Call<SimpleHttpResposeEntity> call, Response<SimpleHttpResposeEntity> response) {
                        // For a non-success reply, body() is null, so this logs the text "null".
                        LogUtils.debug(String.valueOf(response.body()));
                    }

                    @Override
                    public void onFailure(Call<SimpleHttpResposeEntity> call, Throwable t) {
                        LogUtils.error("subscribe log", t);
                    }
                });
    }
}
