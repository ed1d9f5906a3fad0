/*
 * Retrofit interface for the reward endpoints. Each method takes its endpoint url as the first
 * argument through @Url instead of a fixed path. GET methods send query parameters, and POST
 * methods are form-encoded with each @Field as one form pair. Replies are typed models, or a raw
 * JsonObject that the presenters read by key.
 */
package com.cyralin.eastfirst.business.reward.data;

import com.cyralin.eastfirst.business.eastmark.data.model.EastMarkCentreInfoData;
import com.cyralin.eastfirst.business.reward.bean.RewardDynamicInfo;
import com.cyralin.eastfirst.business.reward.bean.RewardRecordInfo;
import com.google.gson.JsonObject;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * 打赏相关接口，地址见 AppConstants
 */
public interface RewardService {

    /**
     * accid is null for a logged-out user, and Retrofit leaves a null query parameter out of the
     * request.
     */
    @GET
    Call<EastMarkCentreInfoData> getCentreInfo(@Url String url, @Query("dfh_uid") String dfhUid,
                                               @Query("accid") String accid);

    /**
     * @param isdy "1" 订阅，"0" 取消订阅；回复 {code, isdy}
     */
    @FormUrlEncoded
    @POST
    Call<JsonObject> subscribe(@Url String url, @Field("accid") String accid, @Field("dfh_uid") String dfhUid,
                               @Field("isdy") String isdy);

    /**
     * 下单，回复 {code, orderid}
     */
    @FormUrlEncoded
    @POST
    Call<JsonObject> order(@Url String url, @Field("accid") String accid, @Field("dfh_uid") String dfhUid,
                           @Field("url") String newsUrl, @Field("topic") String topic,
                           @Field("message") String message, @Field("paytype") int payType,
                           @Field("amount") int amount);

    /**
     * 报告支付结果，回复 {code}：0 已记下这笔打赏，1 未付款
     */
    @FormUrlEncoded
    @POST
    Call<JsonObject> pay(@Url String url, @Field("orderid") String orderId, @Field("status") String status);

    /**
     * page counts from 1 and pagesize is the number of rows per page; accid picks whose records
     * come back.
     */
    @GET
    Call<List<RewardRecordInfo>> getRecords(@Url String url, @Query("accid") String accid,
                                            @Query("pagesize") int pageSize, @Query("page") int page);

    /**
     * @param viewer 当前用户，动态里的 isdy 对他而言
     */
    @GET
    Call<List<RewardDynamicInfo>> getDynamics(@Url String url, @Query("accid") String accid,
                                              @Query("viewer") String viewer,
                                              @Query("pagesize") int pageSize, @Query("page") int page);
}
