/*
 * Retrofit interface for the live personal-center endpoints, where each method returns a Call that
 * callers enqueue to run it asynchronously. GET methods send query parameters and POST methods
 * send form-encoded fields. The paged list calls take a page number starting from 1, which the
 * presenters keep. Methods returning JsonObject leave reading stat and any other keys to the
 * caller.
 */
package com.cyralin.eastfirst.business.live.data.remote;

import com.cyralin.eastfirst.business.live.data.model.LiveCenterInfo;
import com.cyralin.eastfirst.business.live.data.model.LiveFanInfo;
import com.cyralin.eastfirst.business.live.data.model.LiveHistoryInfo;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 直播个人中心的服务器接口
 */
public interface LiveService {

    // 关注的主播，每页 20 个
    @GET("live/follow/list")
    Call<LiveFanInfo> getFollowList(@Query("accid") String accid, @Query("page") int page);

    // state 1 关注，0 取消关注；返回 stat、fanscnt
    @FormUrlEncoded
    @POST("live/follow")
    Call<JsonObject> follow(@Field("accid") String accid, @Field("hostid") String hostid, @Field("state") int state);

    // type 0 观看历史，1 我的直播间；每页 20 条
    @GET("live/records")
    Call<LiveHistoryInfo> getRecords(@Query("type") int type, @Query("accid") String accid, @Query("page") int page);

    // all 1 全部删除，0 删除 historyrow 一条
    @FormUrlEncoded
    @POST("live/records/delete")
    Call<JsonObject> deleteRecords(@Field("accid") String accid, @Field("type") int type, @Field("all") int all,
                                   @Field("historyrow") String historyrow);

    /**
     * The launcher needs stat 0 and a non-null userinfo from this reply before it opens the
     * profile page.
     */
    @GET("live/userinfo")
    Call<LiveCenterInfo> getUserInfo(@Query("accid") String accid);

    /**
     * All six profile fields are sent on every save, so the caller fills unchanged ones from the
     * current profile. The reply reuses the profile wrapper, where stat 1001 means the nickname is
     * taken.
     */
    @FormUrlEncoded
    @POST("live/userinfo/save")
    Call<LiveCenterInfo> saveUserInfo(@Field("accid") String accid, @Field("nickname") String nickname,
                                      @Field("headpic") String headpic, @Field("sex") String sex,
                                      @Field("age") String age, @Field("introduce") String introduce);

    // image 为 Base64；返回 stat、url
    @FormUrlEncoded
    @POST("live/avatar/upload")
    Call<JsonObject> uploadAvatar(@Field("accid") String accid, @Field("ext") String ext, @Field("image") String image);

    // 返回 stat、roomid
    @FormUrlEncoded
    @POST("live/room/create")
    Call<JsonObject> createRoom(@Field("accid") String accid, @Field("title") String title);
}
