package com.cyralin.eastfirst.common.data.remote.api;

import com.cyralin.eastfirst.common.domain.model.BonusMoney;
import com.cyralin.eastfirst.common.domain.model.FriendsBottomInfo;
import com.cyralin.eastfirst.common.domain.model.GetBonusEntity;
import com.cyralin.eastfirst.common.domain.model.GetGiftBagEntity;
import com.cyralin.eastfirst.common.domain.model.InviteFriendAwardInfo;
import com.cyralin.eastfirst.common.domain.model.InviteFriendBonusEntity;
import com.cyralin.eastfirst.common.domain.model.InviteFriendCheckInfo;
import com.cyralin.eastfirst.common.domain.model.InviteFriendNewCheckInfo;
import com.cyralin.eastfirst.common.domain.model.InviteFriendsResponse;
import com.cyralin.eastfirst.common.domain.model.SimpleHttpResposeEntity;
import com.cyralin.eastfirst.common.domain.model.WakeUpFriendsConfigResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;
import rx.Observable;

/**
 * 邀请与奖励接口
 */
public interface InviteService {

    @GET
    Call<InviteFriendCheckInfo> checkInvite(@Url String url, @Query("accid") String accid);

    @FormUrlEncoded
    @POST
    Call<InviteFriendAwardInfo> submitCode(@Url String url, @Field("accid") String accid,
                                           @Field("code") String code, @Field("device_id") String deviceId);

    @GET("invite/check")
    Call<InviteFriendNewCheckInfo> canTypeCode(@Query("accid") String accid);

    @GET("invite/bonus")
    Call<InviteFriendBonusEntity> getInviteFriendBonus(@Query("accid") String accid);

    @FormUrlEncoded
    @POST("invite/bonus/take")
    Call<GetBonusEntity> getBonus(@Field("accid") String accid);

    @FormUrlEncoded
    @POST("invite/giftbag/take")
    Call<GetGiftBagEntity> getGiftBag(@Field("accid") String accid, @Field("present_num") String presentNum);

    @GET("invite/divide/details")
    Call<List<FriendsBottomInfo>> getDivideDetails(@Query("accid") String accid);

    @GET("invite/income")
    Call<BonusMoney> getBonusMoney(@Query("accid") String accid);

    @GET("invite/friends")
    Call<InviteFriendsResponse> getFriends(@Query("accid") String accid, @Query("wakeup") int wakeUp,
                                           @Query("page") int page);

    @GET("invite/wakeup/config")
    Observable<WakeUpFriendsConfigResponse> getWakeUpFriendsConfig();

    @FormUrlEncoded
    @POST("invite/contacts")
    Call<SimpleHttpResposeEntity> syncContacts(@Field("accid") String accid, @Field("contacts") String contacts);
}
