/*
 * Retrofit interface for the author endpoints: profile info, content categories, paged articles
 * and a form-encoded subscribe call. Presenters and the category fragment build it through
 * ServiceGenerator and enqueue the returned calls.
 */
package com.cyralin.eastfirst.business.eastmark.data.remote;

import com.cyralin.eastfirst.business.eastmark.data.model.EastCentreType;
import com.cyralin.eastfirst.business.eastmark.data.model.EastMarkNews;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 东方号的服务器接口
 */
public interface EastMarkService {

    // 返回 explain、issub（accid 是否已订阅）
    @GET("eastmark/info")
    Call<JsonObject> getInfo(@Query("eastid") String eastid, @Query("accid") String accid);

    /**
     * The categories returned here become the tabs of the author home page.
     */
    @GET("eastmark/types")
    Call<EastCentreType> getTypes(@Query("eastid") String eastid);

    // typeid 为空时取全部文章；page 从 1 开始，每页 20 篇
    @GET("eastmark/news")
    Call<EastMarkNews> getNews(@Query("eastid") String eastid, @Query("typeid") String typeid, @Query("page") int page);

    // state 1 订阅，0 取消订阅；返回 stat、issub
    @FormUrlEncoded
    @POST("eastmark/subscribe")
    Call<JsonObject> subscribe(@Field("eastid") String eastid, @Field("accid") String accid, @Field("state") int state);
}
