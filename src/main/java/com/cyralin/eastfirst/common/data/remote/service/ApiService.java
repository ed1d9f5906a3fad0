package com.cyralin.eastfirst.common.data.remote.service;

import com.cyralin.eastfirst.business.login.data.model.ResetPwdResult;
import com.cyralin.eastfirst.business.ota.update.model.UpdateInfo;
import com.cyralin.eastfirst.common.domain.interactor.helper.jpush.GetTagInfo;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * 设置页及其打开的页面用到的接口，以及服务器开关
 */
public interface ApiService {

    /**
     * 本机所在的推送分组
     */
    @GET
    Call<GetTagInfo> getTagInfo(@Url String url, @Query("subalias") String subalias);

    @GET
    Call<JsonObject> getSwitches(@Url String url);

    @GET
    Call<UpdateInfo> checkUpdate(@Url String url, @Query("version") String version);

    /**
     * 给账号的手机发送修改密码的验证码
     */
    @FormUrlEncoded
    @POST
    Call<ResetPwdResult> sendResetPwdCode(@Url String url, @Field("account") String account);

    @FormUrlEncoded
    @POST
    Call<ResetPwdResult> resetPwd(@Url String url, @Field("account") String account,
                                  @Field("code") String code, @Field("password") String password);
}
