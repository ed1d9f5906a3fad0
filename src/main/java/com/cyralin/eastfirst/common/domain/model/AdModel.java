/*
 * Sends an ad event as a form-encoded POST to AppConstants.adStatistUrl. Each call builds a fresh
 * Retrofit service, queues the request and hands the reply to the caller's callback. The
 * constructor keeps nothing.
 */
package com.cyralin.eastfirst.common.domain.model;

import android.content.Context;

import com.cyralin.eastfirst.common.data.remote.service.ServiceGenerator;
import com.cyralin.eastfirst.config.AppConstants;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * 广告统计：点击等事件发给服务器
 */
public class AdModel {

    interface AdService {
        @FormUrlEncoded
        @POST
        Call<SimpleHttpResposeEntity> postStatist(@Url String url, @Field("type") String type,
                                                  @Field("pgtype") String pgtype, @Field("url") String adUrl,
                                                  @Field("adv_id") String advId, @Field("accurateurl") String accurateUrl,
                                                  @Field("position") String position, @Field("pgnum") String pgnum,
                                                  @Field("idx") String idx);
    }

    public AdModel(Context context) {
    }

    /**
     * @param type     事件，如 "click"
     * @param pgtype   频道
     * @param position 广告所在位置，如 "list"
     * @param pgnum    广告所在页
     * @param idx      广告在页内的位置
     */
    public void postStatistToServer(String type, String pgtype, String url, String advId, String accurateUrl,
                                    String position, String pgnum, String idx,
                                    Callback<SimpleHttpResposeEntity> callback) {
        // The argument order must follow postStatist's parameters. Every argument is a plain
        // String, so a swap would still compile.
        ServiceGenerator.createService(AdService.class)
                .postStatist(AppConstants.adStatistUrl, type, pgtype, url, advId, accurateUrl, position, pgnum, idx)
                .enqueue(callback);
    }
}
