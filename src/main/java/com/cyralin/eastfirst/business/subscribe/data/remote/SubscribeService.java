package com.cyralin.eastfirst.business.subscribe.data.remote;

import com.cyralin.eastfirst.business.search.data.NewsSearchInfo;
import com.cyralin.eastfirst.common.domain.model.SimpleHttpResposeEntity;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * 订阅接口
 */
public interface SubscribeService {

    @GET
    Call<NewsSearchInfo> getNews(@Url String url, @Query("type") String type, @Query("page") int page);

    @FormUrlEncoded
    @POST
    Call<SimpleHttpResposeEntity> getBonus(@Url String url, @Field("accid") String accid);

    @FormUrlEncoded
    @POST
    Call<SimpleHttpResposeEntity> log(@Url String url, @Field("code") int code, @Field("title") String title,
                                      @Field("action") int action, @Field("maintype") String maintype);
}
