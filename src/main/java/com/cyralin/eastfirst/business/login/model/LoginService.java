/*
 * Retrofit declarations for the login requests. Each takes its full address through @Url, so
 * callers pass a URL from AppConstants. Form posts send their arguments as the named fields. The
 * image-code request returns raw bytes, and the bonus request returns an untyped JSON object.
 */
package com.cyralin.eastfirst.business.login.model;

import com.google.gson.JsonObject;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * 登录接口，地址见 AppConstants
 */
public interface LoginService {

    @FormUrlEncoded
    @POST
    Call<LoginResult> login(@Url String url, @Field("account") String account, @Field("password") String password);

    @FormUrlEncoded
    @POST
    Call<LoginResult> sendSmsCode(@Url String url, @Field("phone") String phone, @Field("imagecode") String imageCode);

    @FormUrlEncoded
    @POST
    Call<LoginResult> smsLogin(@Url String url, @Field("phone") String phone, @Field("code") String code,
                               @Field("imagecode") String imageCode);

    /**
     * Returns the raw body so the caller can decode it as an image; the phone number goes in the
     * query string.
     */
    @GET
    Call<ResponseBody> getImageCode(@Url String url, @Query("phone") String phone);

    @FormUrlEncoded
    @POST
    Call<LoginResult> thirdLogin(@Url String url, @Field("platform") int platform, @Field("openid") String openid);

    @FormUrlEncoded
    @POST
    Call<LoginResult> resetPassword(@Url String url, @Field("phone") String phone, @Field("code") String code,
                                    @Field("password") String password);

    @GET
    Call<JsonObject> getBonus(@Url String url, @Query("accid") String accid);
}
